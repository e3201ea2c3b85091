/*
 * Describes one promoted slot decoded from JSON: a position type, a position key and the address
 * of its image, all kept as strings exactly as received.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TodayDeal {

    /**
     * No set of allowed values is checked here; whatever the PositionType key holds is stored.
     */
    @JsonProperty(value = "PositionType")
    private String positionType;
    @JsonProperty(value = "PositionKey")
    private String positionKey;
    @JsonProperty(value = "ImageAddress")
    private String imageAddress;

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public String getPositionKey() {
        return positionKey;
    }

    public void setPositionKey(String positionKey) {
        this.positionKey = positionKey;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }
}
