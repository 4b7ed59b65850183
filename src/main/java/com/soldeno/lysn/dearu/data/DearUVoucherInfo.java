/*
 * Serializable data holder for one voucher: order and name strings, registration and expiry times
 * kept as unparsed strings, an available count, two separate profile lists, and display values
 * such as unit name and color. Every member is a plain getter or setter with no validation, so
 * null lists or strings pass through unchanged.
 */
package com.soldeno.lysn.dearu.data;

import com.soldeno.lysn.domains.OpenChatUserProfile;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs the list implementations and each list element to
 * be serializable at runtime, since the lists are written along with it.
 */
public class DearUVoucherInfo implements Serializable {
    private String orderID;
    private String regDT;
    private String expireDT;
    private String name;
    private String partnerName;
    /**
     * Kept apart from starInfoList even though both hold the same profile type.
     */
    private List<OpenChatUserProfile> starMappingInfoList;
    /**
     * Defaults to 0 when never set; no range is enforced.
     */
    private int availableCnt;
    private List<OpenChatUserProfile> starInfoList;
    private String unitName;
    private String color;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRegDT() {
        return regDT;
    }

    public void setRegDT(String regDT) {
        this.regDT = regDT;
    }

    public String getExpireDT() {
        return expireDT;
    }

    public void setExpireDT(String expireDT) {
        this.expireDT = expireDT;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public List<OpenChatUserProfile> getStarMappingInfoList() {
        return starMappingInfoList;
    }

    public void setStarMappingInfoList(List<OpenChatUserProfile> starMappingInfoList) {
        this.starMappingInfoList = starMappingInfoList;
    }

    public int getAvailableCnt() {
        return availableCnt;
    }

    public void setAvailableCnt(int availableCnt) {
        this.availableCnt = availableCnt;
    }

    public List<OpenChatUserProfile> getStarInfoList() {
        return starInfoList;
    }

    public void setStarInfoList(List<OpenChatUserProfile> starInfoList) {
        this.starInfoList = starInfoList;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
