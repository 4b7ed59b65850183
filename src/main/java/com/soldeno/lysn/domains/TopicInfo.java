/*
 * Topic data with a single common string value.
 */
package com.soldeno.lysn.domains;

public class TopicInfo {
    public String common;

}
