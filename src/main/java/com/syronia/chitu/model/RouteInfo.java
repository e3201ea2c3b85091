/*
 * Holds one delivery tracking step, mapped by Jackson from the Time and Context keys and kept as
 * two strings. The time is never parsed, so this class puts no order on the steps.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One tracking step of a delivery: when and what happened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteInfo {

    @JsonProperty(value = "Time")
    private String time;
    @JsonProperty(value = "Context")
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
