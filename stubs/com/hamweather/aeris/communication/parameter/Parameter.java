// Stand-in for the Aeris weather SDK's request parameter (com.hamweather.aeris, not served): one
// name=value pair of the query string.
package com.hamweather.aeris.communication.parameter;

public class Parameter {
    private final String name;
    private final String value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
