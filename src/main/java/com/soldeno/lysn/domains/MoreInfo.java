package com.soldeno.lysn.domains;

/**
 * One entry of the "more" menu.
 */
public class MoreInfo {
    public String title;
    public String url;
}
