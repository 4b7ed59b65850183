/*
 * Declares an empty class with no fields, methods or state.
 */
package com.soldeno.lysn.moim.domain;

public class PageInfo {
}
