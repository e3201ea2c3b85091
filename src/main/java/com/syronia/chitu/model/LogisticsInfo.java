/*
 * Carries a shipment tracking reply decoded from JSON: the latest status text, an image address,
 * the route points under "Data" as RouteInfo objects, and the courier details under "Express" as a
 * nested Express.
 */
package com.syronia.chitu.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LogisticsInfo {

    @JsonProperty(value = "LastStatus")
    private String lastStatus; //物流状态
    @JsonProperty(value = "DisplayImage")
    private String displayImage;//物流公司图片显示地址
    /**
     * Entries keep the order of the JSON array; the field is null when Data is absent.
     */
    @JsonProperty(value = "Data")
    private List<RouteInfo> data;
    /**
     * Decoded with Express's own key mappings, which also skip unknown keys.
     */
    @JsonProperty(value = "Express")
    private Express express;

    public List<RouteInfo> getData() {
        return data;
    }

    public void setData(List<RouteInfo> data) {
        this.data = data;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    public Express getExpress() {
        return express;
    }

    public void setExpress(Express express) {
        this.express = express;
    }
}
