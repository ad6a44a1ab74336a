/*
 * Builds one address value from a geocoding JSON response, given either as text or as an already
 * parsed JsonWrapper. Both factory paths read coordinates, place id and address parts from the
 * first entry of results. They mark the object available only when status is OK; otherwise they
 * set only isAvailable to false and store the status. Each address part comes from the first
 * component whose first listed type matches, and later matches are ignored. The latlng path also
 * collects street details, builds a comma-joined fullAddress and prints the result through
 * printMe.
 */
package com.welbetec.android.model;

import android.text.TextUtils;

import app.weather.DateUtils;

import com.welbetec.android.api.utils.JsonWrapper;

import java.util.ArrayList;

public class GeoAddress {
  
  /**
   * Parses the text with JsonWrapper.parse and hands the result to the JsonWrapper overload.
   */
  public static GeoAddress fromJsonForAddress(String data) {
    JsonWrapper json = JsonWrapper.parse(data);
    return fromJsonForAddress(json);
  }
  
  /**
   * Unlike fromJsonForLatlng, this overload does not check json for null, so callers must pass a
   * parsed response. Here fullAddress holds the service's formatted_address unchanged.
   */
  public static GeoAddress fromJsonForAddress(JsonWrapper json) {
    GeoAddress addr = new GeoAddress();
    if (json.getString("status").equals("OK")) {
      JsonWrapper results = json.getChild("results");
      // Only the first result is read; an OK response is expected to contain at least one.
      JsonWrapper result = results.getElement(0);
      addr.setFullAddress(result.getString("formatted_address"));
      addr.setPlaceId(result.getString("place_id"));

      JsonWrapper geometry = result.getChild("geometry");
      JsonWrapper location = geometry.getChild("location");
      double lat = location.getDouble("lat");
      double lng = location.getDouble("lng");
      addr.setLat(lat);
      addr.setLng(lng);

      JsonWrapper components = result.getChild("address_components");
      for (JsonWrapper component : components.toWrapperList()) {
        
        // Only the first type is compared, so a component typed [locality, political] counts as
        // locality, while [political, locality] matches nothing.
        ArrayList<String> typesList = component.getChild("types").toList();
        if (typesList.size() > 0) {
          String type = typesList.get(0);
          String shortName = component.getString("short_name");
          String longName = component.getString("long_name");

          // The isEmpty guard keeps the first match, so a second locality component cannot
          // overwrite the city.
          if (TextUtils.isEmpty(addr.getCityName()) && type.equals("locality")) {
            addr.setCityName(longName);
          }
          if (TextUtils.isEmpty(addr.getProvinceName())
              && type.equals("administrative_area_level_1")) {
            addr.setProvinceName(longName);
          }
          if (TextUtils.isEmpty(addr.getCountryName()) && type.equals("country")) {
            // Country takes the short name here, such as US, whereas fromJsonForLatlng stores the
            // long name.
            addr.setCountryName(shortName);
          }
        }
      }

      // The city place id is set only when the first result is itself a locality, so it stays null
      // for a street-level result on this path.
      ArrayList<String> typesList = result.getChild("types").toList();
      if (typesList.size() > 0) {
        String type = typesList.get(0);
        String placeId = result.getString("place_id");

        if (TextUtils.isEmpty(addr.getCityPlaceId()) && type.equals("locality")) {
          addr.setCityPlaceId(placeId);
        } 
      }
      addr.setAvailable(true);
      addr.setStatus(json.getString("status"));
    } else {
      // On any non-OK status the coordinates stay 0.0 and every name stays null.
      addr.setAvailable(false);
      addr.setStatus(json.getString("status"));
    }
    return addr;
  }
  
  /**
   * countyName, streetNumber, zipCode and formattedAddress are filled only by fromJsonForLatlng.
   * fullAddress holds the raw formatted_address on the address path but a built comma list on the
   * latlng path.
   */
  private String streetName, countyName, formattedAddress, streetNumber, zipCode;
  private String cityName, provinceName, countryName;
  private String placeId, cityPlaceId;
  /**
   * Both stay 0.0 when the response is not OK.
   */
  private double lat, lng;
  private String status;
  private String fullAddress;
  private boolean isAvailable;

  public static GeoAddress fromJsonForLatlng(String data) {
    return fromJsonForLatlng(JsonWrapper.parse(data));
  }
  
  
  public static GeoAddress fromJsonForLatlng(JsonWrapper json) {
    GeoAddress addr = new GeoAddress();
    // A null json is handled the same way as a non-OK status, except that status stays null.
    if (json != null && json.getString("status").equals("OK")) {
      JsonWrapper results = json.getChild("results");
      JsonWrapper result = results.getElement(0);
      // formattedAddress keeps the service's own text, while fullAddress is rebuilt below from the
      // parsed parts.
      addr.setFormattedAddress(result.getString("formatted_address"));
      addr.setPlaceId(result.getString("place_id"));

      JsonWrapper geometry = result.getChild("geometry");
      JsonWrapper location = geometry.getChild("location");
      double lat = location.getDouble("lat");
      double lng = location.getDouble("lng");
      addr.setLat(lat);
      addr.setLng(lng);

      JsonWrapper components = result.getChild("address_components");
      for (JsonWrapper component : components.toWrapperList()) {
        
        ArrayList<String> typesList = component.getChild("types").toList();
        if (typesList.size() > 0) {
          String type = typesList.get(0);
          String shortName = component.getString("short_name");
          String longName = component.getString("long_name");

          if (TextUtils.isEmpty(addr.getStreetNumber()) && type.equals("street_number")) {
            addr.setStreetNumber(longName);
          }

          if (TextUtils.isEmpty(addr.getStreetName()) && type.equals("route")) {
            addr.setStreetName(longName);
          }

          // County comes from the first component whose first type is political, whatever
          // administrative level that component has.
          if (TextUtils.isEmpty(addr.getCountyName()) && type.equals("political")) {
            addr.setCountyName(longName);
          }

          if (TextUtils.isEmpty(addr.getCityName()) && type.equals("locality")) {
            addr.setCityName(longName);
          }

          if (TextUtils.isEmpty(addr.getProvinceName())
              && type.equals("administrative_area_level_1")) {
            addr.setProvinceName(longName);
          }

          if (TextUtils.isEmpty(addr.getCountryName()) && type.equals("country")) {
            addr.setCountryName(longName);
          }

          if (TextUtils.isEmpty(addr.getZipCode()) && type.equals("postal_code")) {
            addr.setZipCode(longName);
          }
        }
      }
      
      // Adjust city name
      if (DateUtils.isNotBlank(addr.getProvinceName()) && addr.getProvinceName().endsWith("市")
          && DateUtils.isBlank(addr.getCityName())) {
        // When no locality was found and the province name ends with 市, the province also serves
        // as the city with that character removed; replace removes every 市 in the name, not only
        // the trailing one.
        addr.setCityName(addr.getProvinceName().replace("市", ""));
      }
      // Joins street, county, city, province and country with commas, skipping blank parts and
      // leaving out the street number. For example, route Main St, locality Springfield, province
      // IL and country United States give Main St,Springfield,IL,United States.
      StringBuffer streetNameWithOutNumber = new StringBuffer();
      if (DateUtils.isNotBlank(addr.getStreetName())) {
        streetNameWithOutNumber.append(addr.getStreetName());
      }
      if (DateUtils.isNotBlank(addr.getCountyName())) {
        if (streetNameWithOutNumber.length() > 0) {
          streetNameWithOutNumber.append(",");
          streetNameWithOutNumber.append(addr.getCountyName());
        } else {
          streetNameWithOutNumber.append(addr.getCountyName());
        }
      }
      if (DateUtils.isNotBlank(addr.getCityName())) {
        if (streetNameWithOutNumber.length() > 0) {
          streetNameWithOutNumber.append(",");
          streetNameWithOutNumber.append(addr.getCityName());
        } else {
          streetNameWithOutNumber.append(addr.getCityName());
        }
      }
      if (DateUtils.isNotBlank(addr.getProvinceName())) {
        if (streetNameWithOutNumber.length() > 0) {
          streetNameWithOutNumber.append(",");
          streetNameWithOutNumber.append(addr.getProvinceName());
        } else {
          streetNameWithOutNumber.append(addr.getProvinceName());
        }
      }
      if (DateUtils.isNotBlank(addr.getCountryName())) {
        if (streetNameWithOutNumber.length() > 0) {
          streetNameWithOutNumber.append(",");
          streetNameWithOutNumber.append(addr.getCountryName());
        } else {
          streetNameWithOutNumber.append(addr.getCountryName());
        }
      }
      addr.setFullAddress(streetNameWithOutNumber.toString());

      // Unlike the part lookup, this loop scans every result and takes the place id of the first
      // one whose first type is locality, so the city id is found even when the first result is a
      // street address.
      for (JsonWrapper component : results.toWrapperList()) {
        ArrayList<String> typesList = component.getChild("types").toList();
        if (typesList.size() > 0) {
          String type = typesList.get(0);
          String placeId = component.getString("place_id");

          if (TextUtils.isEmpty(addr.getCityPlaceId()) && type.equals("locality")) {
            addr.setCityPlaceId(placeId);
          } 
        }
      }
      addr.setAvailable(true);
      addr.setStatus(json.getString("status"));
      // Writes the parsed fields to standard output on every successful parse.
      addr.printMe();
    } else {
      addr.setAvailable(false);
      addr.setStatus(json != null ? json.getString("status") : null);
    }
    return addr;
  }

  public String getCityName() {
    return cityName;
  }

  public String getCityPlaceId() {
    return cityPlaceId;
  }

  public String getCountryName() {
    return countryName;
  }

  public String getCountyName() {
    return countyName;
  }

  public String getFormattedAddress() {
    return formattedAddress;
  }

  public String getFullAddress() {
    return fullAddress;
  }

  public double getLat() {
    return lat;
  }

  public double getLng() {
    return lng;
  }

  public String getPlaceId() {
    return placeId;
  }

  public String getProvinceName() {
    return provinceName;
  }

  public String getStatus() {
    return status;
  }

  public String getStreetName() {
    return streetName;
  }

  public String getStreetNumber() {
    return streetNumber;
  }

  public String getZipCode() {
    return zipCode;
  }

  public boolean isAvailable() {
    return isAvailable;
  }

  /**
   * Builds a key=value line for each field, prints the text to standard output between marker
   * lines and returns the same text.
   */
  public String printMe() {
    StringBuffer sb = new StringBuffer();
    sb.append("streetNumber=" + streetNumber + "\n");
    sb.append("streetName=" + streetName + "\n");
    sb.append("countyName=" + countyName + "\n");
    sb.append("cityName=" + cityName + "\n");
    sb.append("provinceName=" + provinceName + "\n");
    sb.append("countryName=" + countryName + "\n");
    sb.append("fullAddress=" + fullAddress + "\n");
    sb.append("formattedAddress=" + formattedAddress + "\n");
    sb.append("zipCode=" + zipCode + "\n");
    sb.append("placeId=" + placeId + "\n");
    sb.append("cityPlaceId=" + cityPlaceId + "\n");
    sb.append("lat=" + lat + "\n");
    sb.append("lng=" + lng + "\n");
    sb.append("status=" + status + "\n");
    sb.append("isAvailable=" + isAvailable + "\n");
    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    System.out.println(sb.toString());
    System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    return sb.toString();
  }

  /**
   * Produces the same dump but leaves out street number, county, formatted address and zip code.
   */
  public String printMeOnlyStreet() {
    StringBuffer sb = new StringBuffer();
    sb.append("streetName=" + streetName + "\n");
    sb.append("cityName=" + cityName + "\n");
    sb.append("provinceName=" + provinceName + "\n");
    sb.append("countryName=" + countryName + "\n");
    sb.append("fullAddress=" + fullAddress + "\n");
    sb.append("placeId=" + placeId + "\n");
    sb.append("cityPlaceId=" + cityPlaceId + "\n");
    sb.append("lat=" + lat + "\n");
    sb.append("lng=" + lng + "\n");
    sb.append("status=" + status + "\n");
    sb.append("isAvailable=" + isAvailable + "\n");
    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    System.out.println(sb.toString());
    System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    return sb.toString();
  }

  public void setAvailable(boolean isAvailable) {
    this.isAvailable = isAvailable;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public void setCityPlaceId(String cityPlaceId) {
    this.cityPlaceId = cityPlaceId;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public void setCountyName(String countyName) {
    this.countyName = countyName;
  }

  public void setFormattedAddress(String formattedAddress) {
    this.formattedAddress = formattedAddress;
  }

  public void setFullAddress(String fullAddress) {
    this.fullAddress = fullAddress;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public void setPlaceId(String placeId) {
    this.placeId = placeId;
  }

  public void setProvinceName(String provinceName) {
    this.provinceName = provinceName;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setStreetName(String streetName) {
    this.streetName = streetName;
  }

  public void setStreetNumber(String streetNumber) {
    this.streetNumber = streetNumber;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  
}
