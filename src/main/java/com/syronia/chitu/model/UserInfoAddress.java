/*
 * Holds one receiver address, mapped by Jackson from PascalCase keys. Unknown keys are ignored and
 * absent ones are left null. Every field is a String, including the default flag, so nothing here
 * checks formats or derives one field from another.
 */
package com.syronia.chitu.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One receiver address of the user. IsDefault is "1" for the default address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoAddress {

    @JsonProperty(value = "Id")
    private String id;
    @JsonProperty(value = "Contacts")
    private String contacts;
    @JsonProperty(value = "Mobile")
    private String mobile;
    @JsonProperty(value = "PostCode")
    private String postCode;
    /**
     * areaCode and areaFullName arrive as separate keys. The full name is not built from the code
     * in this class.
     */
    @JsonProperty(value = "AreaCode")
    private String areaCode;
    @JsonProperty(value = "AreaFullName")
    private String areaFullName;
    @JsonProperty(value = "Address")
    private String address;
    /**
     * Because the flag is text, a test should read "1".equals(getIsDefault()), which is false for
     * null. Calling getIsDefault().equals("1") throws a NullPointerException when the key was
     * missing.
     */
    @JsonProperty(value = "IsDefault")
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaFullName() {
        return areaFullName;
    }

    public void setAreaFullName(String areaFullName) {
        this.areaFullName = areaFullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
