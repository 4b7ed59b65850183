/*
 * Declares an empty class with no fields, methods or state.
 */
package com.soldeno.lysn.userobject;

public class UserInfo {
}
