/*
 * Holds one product category, mapped by Jackson from the CategoryId and CategoryName keys. Unknown
 * keys are skipped and a missing key leaves its field null. Both values are kept as plain strings,
 * with no parsing or checking here.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One product category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {

    @JsonProperty(value = "CategoryId")
    private String categoryId;
    @JsonProperty(value = "CategoryName")
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
