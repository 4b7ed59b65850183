/*
 * Empty class; it declares no fields, methods or state.
 */
package com.soldeno.lysn.domains;

public class MasterSettingInfo {
}
