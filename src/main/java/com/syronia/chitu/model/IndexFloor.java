/*
 * Describes one floor of an index page decoded from JSON: a position key, English and Chinese
 * names, and a ProductList array whose elements become ProductList objects.
 */
package com.syronia.chitu.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexFloor {
    @JsonProperty(value = "PositionKey")
    private String positionKey;
    @JsonProperty(value = "FloorEnglishName")
    private String floorEnglishName;
    @JsonProperty(value = "FloorChineseName")
    private String floorChineseName;
    @JsonProperty(value = "ProductList")
    private List<ProductList> ProductList;

    public String getFloorChineseName() {
        return floorChineseName;
    }

    public void setFloorChineseName(String floorChineseName) {
        this.floorChineseName = floorChineseName;
    }

    public String getFloorEnglishName() {
        return floorEnglishName;
    }

    public void setFloorEnglishName(String floorEnglishName) {
        this.floorEnglishName = floorEnglishName;
    }

    public String getPositionKey() {
        return positionKey;
    }

    public void setPositionKey(String positionKey) {
        this.positionKey = positionKey;
    }

    /**
     * The return type uses the full package name, but it is the same class as the field's element
     * type.
     */
    public List<com.syronia.chitu.model.ProductList> getProductList() {
        return ProductList;
    }

    public void setProductList(List<com.syronia.chitu.model.ProductList> productList) {
        // The parameter is lower-case and the field upper-case, so the assignment reaches the
        // field without this.
        ProductList = productList;
    }
}
