// Stand-in for the Aeris weather SDK's AerisError (com.hamweather.aeris, not served): why a request
// failed.
package com.hamweather.aeris.model;

public class AerisError {
    public String code;
    public String description;

    public AerisError() {
    }

    public AerisError(String code, String description) {
        this.code = code;
        this.description = description;
    }
}
