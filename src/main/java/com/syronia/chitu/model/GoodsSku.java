/*
 * Holds one SKU of a product, mapped by Jackson from Id, Name, Quantity, Weight and ImageList,
 * with unknown keys dropped. Quantity is a string, so any stock arithmetic has to parse it first
 * and handle null or non-numeric text.
 */
package com.syronia.chitu.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One SKU of a product. Quantity and weight are text, as they go straight to TextView.setText.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsSku {

    @JsonProperty(value = "Id")
    private String id;
    @JsonProperty(value = "Name")
    private String name;
    @JsonProperty(value = "Quantity")
    private String quantity;
    @JsonProperty(value = "Weight")
    private String weight;
    /**
     * The list is null when ImageList is missing. getImageList hands out this same list, so a
     * caller's edits change the SKU.
     */
    @JsonProperty(value = "ImageList")
    private List<String> imageList;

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
