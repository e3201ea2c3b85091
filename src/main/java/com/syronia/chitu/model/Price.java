package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One price section of the goods filter; its id goes back to the server as priceSection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Price {

    @JsonProperty(value = "Id")
    private String id;
    @JsonProperty(value = "Name")
    private String name;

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
}
