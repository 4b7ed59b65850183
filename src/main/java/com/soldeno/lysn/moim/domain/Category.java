/*
 * Holds a category's idx and name; it has getters only and is filled from server JSON.
 */
package com.soldeno.lysn.moim.domain;

public class Category {
    private int categoryIdx;
    private String name;

    public int getCategoryIdx() {
        return categoryIdx;
    }

    public String getName() {
        return name;
    }
}
