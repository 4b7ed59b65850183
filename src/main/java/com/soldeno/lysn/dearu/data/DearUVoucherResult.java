/*
 * Result carrying the voucher list, an artist-change count, a detail URL and a flag, on top of the
 * DearU base result.
 */
package com.soldeno.lysn.dearu.data;

import java.util.List;

public class DearUVoucherResult extends DearUBaseResult {

    private List<DearUVoucherInfo> starTalkInfoList;
    /**
     * These two have getters only, so they keep 0 and null unless the fields are written directly.
     */
    private int artistChangeAvailableCnt = 0;
    private String artistChangeDetailUrl = null;
    private boolean isSKT = false;

    public List<DearUVoucherInfo> getStarTalkInfoList() {
        return starTalkInfoList;
    }

    public void setStarTalkInfoList(List<DearUVoucherInfo> starTalkInfoList) {
        this.starTalkInfoList = starTalkInfoList;
    }

    public boolean isSKT() {
        return isSKT;
    }

    public void setSKT(boolean SKT) {
        isSKT = SKT;
    }

    public int getArtistChangeAvailableCnt() {
        return artistChangeAvailableCnt;
    }

    public String getArtistChangeDetailUrl() {
        return artistChangeDetailUrl;
    }
}
