package com.soldeno.lysn.domains;

/**
 * What every API answer carries: ret is true on success; otherwise errorCode and msg say why.
 */
public class DontalkAPIResponseBase {
    public boolean ret;
    public int errorCode;
    public String msg;
}
