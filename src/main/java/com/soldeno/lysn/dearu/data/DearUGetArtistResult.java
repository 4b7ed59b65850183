/*
 * Extends the DearU base result with a single voucher info held by plain accessors.
 */
package com.soldeno.lysn.dearu.data;

public class DearUGetArtistResult extends DearUBaseResult {

    private DearUVoucherInfo starTalkInfo;

    public DearUVoucherInfo getStarTalkInfo() {
        return starTalkInfo;
    }

    public void setStarTalkInfo(DearUVoucherInfo starTalkInfo) {
        this.starTalkInfo = starTalkInfo;
    }
}
