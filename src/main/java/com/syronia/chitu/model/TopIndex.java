/*
 * Carries the same three slot fields as TodayDeal plus a title, decoded from the JSON keys Title,
 * PositionType, PositionKey and ImageAddress, with unknown keys skipped.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopIndex {

    @JsonProperty(value = "Title")
    private String title;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
