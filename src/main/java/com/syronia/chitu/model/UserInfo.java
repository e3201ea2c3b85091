/*
 * Holds a user's id, name and three point balances decoded from JSON, with every value kept as a
 * String and no parsing or checks.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * ignoreUnknown lets the reply carry more user fields than these five without decoding failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    @JsonProperty(value = "UserId")
    private String userId;
    @JsonProperty(value = "UserName")
    private String userName;
    /**
     * The point balances stay as text, so a caller must parse them for arithmetic and allow for
     * null when a key is missing from the reply.
     */
    @JsonProperty(value = "NotTopupCardPoint")
    private String notTopupCardPoint;
    @JsonProperty(value = "TopupTradePoints")
    private String topupTradePoints;
    @JsonProperty(value = "ConsumptionTradePoints")
    private String consumptionTradePoints;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getConsumptionTradePoints() {
        return consumptionTradePoints;
    }

    public void setConsumptionTradePoints(String consumptionTradePoints) {
        this.consumptionTradePoints = consumptionTradePoints;
    }

    public String getTopupTradePoints() {
        return topupTradePoints;
    }

    public void setTopupTradePoints(String topupTradePoints) {
        this.topupTradePoints = topupTradePoints;
    }

    public String getNotTopupCardPoint() {
        return notTopupCardPoint;
    }

    public void setNotTopupCardPoint(String notTopupCardPoint) {
        this.notTopupCardPoint = notTopupCardPoint;
    }
}
