/*
 * Holds one points card option decoded from JSON: an id, a points figure kept as text, an amount
 * kept as a float, a description and a creation date string.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * desc :积分卡栏位
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScoreCard {
    @JsonProperty(value = "Id")
    private String id;
    /**
     * Kept as a String, so a caller that needs arithmetic must parse it and allow for null when
     * the key is absent.
     */
    @JsonProperty(value = "CorrespondingIntegral")
    private String correspondingIntegral;
    /**
     * As a primitive float it reads 0.0 when the key is missing. Decimal amounts are held only to
     * float precision; for example, 0.1 is stored as the nearest binary value.
     */
    @JsonProperty(value = "CorrespondingAmount")
    private float correspondingAmount;
    @JsonProperty(value = "Describe")
    private String describe;
    @JsonProperty(value = "DateCreated")
    private String dateCreated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorrespondingIntegral() {
        return correspondingIntegral;
    }

    public void setCorrespondingIntegral(String correspondingIntegral) {
        this.correspondingIntegral = correspondingIntegral;
    }

    public float getCorrespondingAmount() {
        return correspondingAmount;
    }

    public void setCorrespondingAmount(float correspondingAmount) {
        this.correspondingAmount = correspondingAmount;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
