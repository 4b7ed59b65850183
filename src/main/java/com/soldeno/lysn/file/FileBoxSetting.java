/*
 * Declares an empty class with no fields, methods or state.
 */
package com.soldeno.lysn.file;

public class FileBoxSetting {
}
