/*
 * Empty class; it declares no fields, methods or state.
 */
package com.soldeno.lysn.dearu.data;

public class DearUBaseResult {
}
