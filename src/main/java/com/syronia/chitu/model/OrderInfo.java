/*
 * Represents one order as Jackson decodes it from JSON and as it is passed between Android
 * components through a Parcel. Jackson fills every field through its @JsonProperty key.
 * writeToParcel and CREATOR.createFromParcel move a fixed sequence of thirteen scalar fields and
 * read them back in exactly the order they were written. The product list and the button array
 * take part in JSON decoding only, so an OrderInfo rebuilt from a Parcel has both of them null. A
 * field added on one side of that pair must be added at the same position on the other.
 */
package com.syronia.chitu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo implements Parcelable {
    @JsonProperty(value = "OrderId")
    private String orderId;  //订单号
    @JsonProperty(value = "OwnerId")
    private String ownerId; //买家id
    /**
     * A primitive double cannot be null, so an absent TotalPrice leaves 0.0.
     */
    @JsonProperty(value = "TotalPrice")
    private double totalPrice;  //金额合计
    @JsonProperty(value = "DateCreated")
    private String dateCreated;  //订单日期
    @JsonProperty(value = "LastModified")
    private String lastModified;  //最后更新时间
    /**
     * Like buttonList, this is filled only from JSON and is not written by writeToParcel.
     */
    @JsonProperty(value = "ProductList")
    private List<CartInfo> productList; //产品商品列表
    @JsonProperty(value = "StatusRemark")
    private String statusRemark;  //状态显示
    /**
     * Decoded from a JSON array of strings; a missing key leaves it null.
     */
    @JsonProperty(value = "ButtonList")
    private String[] buttonList;  //按钮显示
    @JsonProperty(value = "Contacts")
    private String contacts;  //收货人名字
    @JsonProperty(value = "Mobile")
    private String mobile;  //收货人电话
    @JsonProperty(value = "Address")
    private String address;  //收货人地址
    @JsonProperty(value = "AcceptTime")
    private String acceptTime;
    @JsonProperty(value = "DeliveryTime")
    private String deliveryTime;  //送达时间
    @JsonProperty(value = "ConfirmTime")
    private String confirmTime;  //收货时间
    @JsonProperty(value = "ExpressFee")
    private String expressFee;  //物流费用
    /**
     * Rebuilds an OrderInfo field by field from a Parcel. Android finds it by the name CREATOR, so
     * it must stay public static final.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            // read order must match writeToParcel
            OrderInfo p = new OrderInfo();
            p.setOrderId(source.readString());
            p.setOwnerId(source.readString());
            // This is the only non-String read. If its position or type drifted from
            // writeToParcel, every later read would be misaligned; for example, dateCreated would
            // be read from the double's bytes.
            p.setTotalPrice(source.readDouble());
            p.setDateCreated(source.readString());
            p.setLastModified(source.readString());
            p.setStatusRemark(source.readString());
            p.setContacts(source.readString());
            p.setMobile(source.readString());
            p.setAddress(source.readString());
            p.setAcceptTime(source.readString());
            p.setDeliveryTime(source.readString());
            p.setConfirmTime(source.readString());
            p.setExpressFee(source.readString());
            return p;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, as the Parcelable contract
            // requires for typed arrays.
            return new OrderInfo[size];
        }
    };


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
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

    public String[] getButtonList() {
        return buttonList;
    }

    public void setButtonList(String[] buttonList) {
        this.buttonList = buttonList;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same order createFromParcel reads them. flags is not used, and a
        // null String is written as null and read back as null.
        dest.writeString(orderId);
        dest.writeString(ownerId);
        dest.writeDouble(totalPrice);
        dest.writeString(dateCreated);
        dest.writeString(lastModified);
        dest.writeString(statusRemark);
        dest.writeString(contacts);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeString(acceptTime);
        dest.writeString(deliveryTime);
        dest.writeString(confirmTime);
        dest.writeString(expressFee);
    }
}
