/*
 * Holds one area's code and display name, mapped by Jackson from the AreaCode and Name keys.
 * Unknown keys are ignored and absent ones stay null. The code is kept as a string and never
 * parsed as a number here.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One area (province, city, county, or a shipping area of a product).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City {

    @JsonProperty(value = "AreaCode")
    private String areaCode;
    @JsonProperty(value = "Name")
    private String name;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
