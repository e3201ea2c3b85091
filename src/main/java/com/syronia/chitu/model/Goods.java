/*
 * Holds one product as Jackson maps it from the server's PascalCase keys, ignoring extra keys. The
 * two prices and the express fee are floats, so a missing key reads as 0 and cannot be told apart
 * from a real zero. The description images arrive as a JSON array and map to a String array. That
 * array is null when the key is absent or null, and zero-length when the server sends [].
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One product, from a search page or the product detail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Goods {

    @JsonProperty(value = "Id")
    private String id;
    @JsonProperty(value = "Name")
    private String name;
    @JsonProperty(value = "Subtitle")
    private String subtitle;
    @JsonProperty(value = "ActualPrice")
    private float actualPrice;
    @JsonProperty(value = "Price")
    private float price;
    @JsonProperty(value = "AreaName")
    private String areaName;
    /**
     * expressFee is kept apart from the prices; nothing in this class adds it to them.
     */
    @JsonProperty(value = "ExpressFee")
    private float expressFee;
    @JsonProperty(value = "ImageAddress")
    private String imageAddress;
    /**
     * Callers iterating this list need a null check first, because only a present JSON array
     * yields a non-null array.
     */
    @JsonProperty(value = "MobileDescriptionImageList")
    private String[] mobileDescriptionImageList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public float getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(float actualPrice) {
        this.actualPrice = actualPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public float getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(float expressFee) {
        this.expressFee = expressFee;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this Goods
     * object.
     */
    public String[] getMobileDescriptionImageList() {
        return mobileDescriptionImageList;
    }

    public void setMobileDescriptionImageList(String[] mobileDescriptionImageList) {
        this.mobileDescriptionImageList = mobileDescriptionImageList;
    }
}
