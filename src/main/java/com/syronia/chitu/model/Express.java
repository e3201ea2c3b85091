/*
 * Holds the courier details of one shipment as Jackson decodes them from JSON with capitalised
 * keys, each field bound to its key by @JsonProperty. LogisticsInfo nests one of these under its
 * "Express" key.
 */
package com.syronia.chitu.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * desc :物流信息栏位
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Express {
    /**
     * A key missing from the JSON leaves its String field null, and ignoreUnknown skips extra
     * keys, so a reply with added fields still decodes.
     */
    @JsonProperty(value = "OrderId")
    private String orderId; //物流查询订单号
    @JsonProperty(value = "CourierNumber")
    private String courierNumber;//物流查询物流单号
    @JsonProperty(value = "CourierCompanyCode")
    private String courierCompanyCode; //物流查询物流公司代码
    @JsonProperty(value = "CourierCompany")
    private String courierCompany;//物流公司中文名称
    /**
     * Stored as received from the StatusRemark key; nothing here formats or checks it.
     */
    @JsonProperty(value = "StatusRemark")
    private String statusRemark;
    /**
     * Each element of the ProductList JSON array becomes a CartInfo. The field is null when the
     * key is absent, and the getter and setter pass the list reference through unchanged.
     */
    @JsonProperty(value = "ProductList")
    private List<CartInfo> productList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getCourierCompanyCode() {
        return courierCompanyCode;
    }

    public void setCourierCompanyCode(String courierCompanyCode) {
        this.courierCompanyCode = courierCompanyCode;
    }

    public String getCourierCompany() {
        return courierCompany;
    }

    public void setCourierCompany(String courierCompany) {
        this.courierCompany = courierCompany;
    }

    public List<CartInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<CartInfo> productList) {
        this.productList = productList;
    }

    public String getStatusRemark() {
        return statusRemark;
    }

    public void setStatusRemark(String statusRemark) {
        this.statusRemark = statusRemark;
    }
}
