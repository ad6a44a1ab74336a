/*
 * Holds one page of a paged list: total count, the items and the URLs of the neighbouring pages.
 * fromJsonString builds a page of DeviceInfo from a JSON body, and hasNext and hasPrev report
 * whether a neighbour URL is usable.
 */
package com.welbetec.android.model;

import app.weather.DateUtils;

import com.welbetec.android.api.utils.JsonWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PageSupport<T>
{
  private int count = 0;
  
  /**
   * Kept as a raw List, so getItems hands it back as List<T> without any check on the element
   * type.
   */
  private List items = new ArrayList();
  
  private String nextUrl;
  
  /**
   * Defaults to 10 and is not changed by fromJsonString; only setPageSize alters it.
   */
  private int pageSize = 10;
  
  private String previousUrl;
  
  /**
   * Always yields a PageSupport<DeviceInfo>, whatever T a caller uses elsewhere; blank input
   * returns an empty page with count 0 and null URLs.
   */
  public static PageSupport<DeviceInfo> fromJsonString(String paramString)
  {
    PageSupport<DeviceInfo> localPageSupport = new PageSupport<DeviceInfo>();
    if (DateUtils.isNotBlank(paramString))
    {
      JsonWrapper localJsonWrapper = JsonWrapper.parse(paramString);
      localJsonWrapper.getStringAt(0);
      localPageSupport.setCount(localJsonWrapper.getInt("count"));
      localPageSupport.setNextUrl(localJsonWrapper.getString("nextUrl"));
      localPageSupport.setPreviousUrl(localJsonWrapper.getString("previousUrl"));
      List localList = localJsonWrapper.getChild("results").toWrapperList();
      Gson localGson = new Gson();
      List<DeviceInfo> localDeviceList = new ArrayList<DeviceInfo>();
      // Each element of "results" is turned back into JSON text and parsed by Gson into a
      // DeviceInfo, so field mapping follows Gson's rules for that class.
      for (JsonWrapper localItem : (List<JsonWrapper>)localList) {
        localDeviceList.add(localGson.fromJson(localItem.toString(), DeviceInfo.class));
      }
      localPageSupport.setItems(localDeviceList);
    }
    return localPageSupport;
  }
  
  public int getCount()
  {
    return this.count;
  }
  
  public List<T> getItems()
  {
    return this.items;
  }
  
  public String getNextUrl()
  {
    return this.nextUrl;
  }
  
  public int getPageSize()
  {
    return this.pageSize;
  }
  
  public String getPreviousUrl()
  {
    return this.previousUrl;
  }
  
  public boolean hasNext()
  {
    // A URL counts as present only if it is non-null, non-empty and not the text "null" in any
    // letter case, so "NULL" also gives false.
    return (this.nextUrl != null) && (!"".equals(this.nextUrl)) && (!"null".equalsIgnoreCase(this.nextUrl));
  }
  
  public boolean hasPrev()
  {
    return (this.previousUrl != null) && (!"".equals(this.previousUrl)) && (!"null".equalsIgnoreCase(this.previousUrl));
  }
  
  public void setCount(int paramInt)
  {
    this.count = paramInt;
  }
  
  public void setItems(List<T> paramList)
  {
    this.items = paramList;
  }
  
  public void setNextUrl(String paramString)
  {
    this.nextUrl = paramString;
  }
  
  public void setPageSize(int paramInt)
  {
    this.pageSize = paramInt;
  }
  
  public void setPreviousUrl(String paramString)
  {
    this.previousUrl = paramString;
  }
}
