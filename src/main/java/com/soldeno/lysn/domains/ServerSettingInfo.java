/*
 * Server setting data holding a single time value kept as a string.
 */
package com.soldeno.lysn.domains;

public class ServerSettingInfo {
    public String time;
}
