/*
 * Holds one product tile exactly as the server sends it, with every field a String mapped by
 * Jackson from PascalCase keys. Unknown keys are ignored and a missing key leaves its field null.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One product tile of a home page floor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductList {

    /**
     * positionKey is copied unchanged; this class neither checks it nor orders tiles by it.
     */
    @JsonProperty(value = "PositionKey")
    private String positionKey;
    @JsonProperty(value = "Country")
    private String country;
    @JsonProperty(value = "ImageAddress")
    private String imageAddress;
    /**
     * Unlike the float prices in Goods and CartInfo, this price is text. It is shown as received
     * and must be parsed before any arithmetic.
     */
    @JsonProperty(value = "Price")
    private String price;
    @JsonProperty(value = "Title")
    private String title;
    @JsonProperty(value = "Unit")
    private String unit;

    public String getPositionKey() {
        return positionKey;
    }

    public void setPositionKey(String positionKey) {
        this.positionKey = positionKey;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
