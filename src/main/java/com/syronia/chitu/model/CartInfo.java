/*
 * Holds one cart line or ordered product, filled by Jackson from PascalCase JSON keys and carried
 * between screens as a Parcelable. The parcel form is a fixed sequence of ten values.
 * writeToParcel and CREATOR must list them identically: seven strings, two floats and one int. If
 * a field is added to only one side, every later value is read into the wrong field.
 */
package com.syronia.chitu.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One cart line, and inside an order one ordered product. Parcelable so the selected lines
 * travel to the checkout screen in a Bundle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartInfo implements Parcelable {

    @JsonProperty(value = "Id")
    private String id;
    @JsonProperty(value = "ProductId")
    private String productId;
    @JsonProperty(value = "ProductName")
    private String productName;
    /**
     * actualPrice and price come from separate keys and are not related to each other in this
     * class. A missing key reads as 0f, which looks the same as a real zero price.
     */
    @JsonProperty(value = "ActualPrice")
    private float actualPrice;
    @JsonProperty(value = "Price")
    private float price;
    @JsonProperty(value = "Count")
    private int count;
    @JsonProperty(value = "ImageAddress")
    private String imageAddress;
    @JsonProperty(value = "AreaName")
    private String areaName;
    @JsonProperty(value = "ProductCode")
    private String productCode;
    /**
     * When the OrderId key is absent, orderId stays null. writeString and readString carry that
     * null through the parcel unchanged.
     */
    @JsonProperty(value = "OrderId")
    private String orderId;

    /**
     * Android calls createFromParcel to rebuild an object from what writeToParcel wrote. It uses
     * the no-argument constructor and assigns the fields directly, without the setters.
     */
    public static final Parcelable.Creator<CartInfo> CREATOR = new Parcelable.Creator<CartInfo>() {
        @Override
        public CartInfo createFromParcel(Parcel source) {
            // same order as writeToParcel
            CartInfo c = new CartInfo();
            c.id = source.readString();
            c.productId = source.readString();
            c.productName = source.readString();
            // The two floats and the int sit fourth to sixth, between the strings. Reading them at
            // any other position would shift every field after them.
            c.actualPrice = source.readFloat();
            c.price = source.readFloat();
            c.count = source.readInt();
            c.imageAddress = source.readString();
            c.areaName = source.readString();
            c.productCode = source.readString();
            c.orderId = source.readString();
            return c;
        }

        // Parcel uses this when it unmarshals a typed CartInfo array. It only allocates the array;
        // each element is filled by createFromParcel.
        @Override
        public CartInfo[] newArray(int size) {
            return new CartInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(float actualPrice) {
        this.actualPrice = actualPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values and ignores flags. Any new field needs a write here and a read at the same
     * position in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeFloat(actualPrice);
        dest.writeFloat(price);
        dest.writeInt(count);
        dest.writeString(imageAddress);
        dest.writeString(areaName);
        dest.writeString(productCode);
        dest.writeString(orderId);
    }
}
