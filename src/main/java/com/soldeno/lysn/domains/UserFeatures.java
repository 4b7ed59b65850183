/*
 * Empty type with no members, so any instance carries no data.
 */
package com.soldeno.lysn.domains;

public class UserFeatures {
}
