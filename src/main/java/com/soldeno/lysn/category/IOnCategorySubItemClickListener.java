/*
 * Callback pair for a category chip being tapped or deleted.
 */
package com.soldeno.lysn.category;

import com.soldeno.lysn.moim.domain.Category;

public interface IOnCategorySubItemClickListener {
    void onItemClick(Category category);

    void onItemDelete(Category category);
}
