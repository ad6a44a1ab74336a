// Stand-in for the Aeris weather SDK's ParameterBuilder (com.hamweather.aeris, not served): collects
// the fields, filter, from/to and limit of a request.
package com.hamweather.aeris.communication.parameter;

import java.util.ArrayList;
import java.util.List;

public class ParameterBuilder {
    private final List<Parameter> parameters = new ArrayList<>();

    public ParameterBuilder withFields(String... fields) {
        return with("fields", String.join(",", fields));
    }

    public ParameterBuilder withFilter(String filter) {
        return with("filter", filter);
    }

    public ParameterBuilder withFrom(String from) {
        return with("from", from);
    }

    public ParameterBuilder withTo(String to) {
        return with("to", to);
    }

    public ParameterBuilder withLimit(int limit) {
        return with("limit", String.valueOf(limit));
    }

    public Parameter[] build() {
        return parameters.toArray(new Parameter[0]);
    }

    private ParameterBuilder with(String name, String value) {
        parameters.add(new Parameter(name, value));
        return this;
    }
}
