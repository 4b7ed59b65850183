package com.soldeno.lysn.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldeno.lysn.moim.domain.Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows categories as chips in a CategorySubItemView. A tap toggles a chip's selection, a delete
 * drops it, and either reports the selection to the listener. The activity sets it up before its
 * view exists, so everything given is kept and shown once the view is there.
 */
public class CategoryFragment extends Fragment {
    public interface CategoryFragmentListener {
        void onCategoriesChanged(List<Category> categories);

        void onCategoriesCleared();
    }

    /**
     * 0: the full list, from which categories are picked. 1: only the user's or moim's own
     * categories, which a delete removes from the list.
     */
    private int mode = 0;
    private boolean editMode = false;
    private List<Category> categories = new ArrayList<>();
    private List<Category> selectedCategories = new ArrayList<>();
    private CategoryFragmentListener listener;
    private CategorySubItemView subItemView;

    public void setListener(CategoryFragmentListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories == null ? new ArrayList<Category>() : new ArrayList<>(categories);
        refresh();
    }

    public void setSelectedCategories(List<Category> selectedCategories) {
        this.selectedCategories = selectedCategories == null ? new ArrayList<Category>() : new ArrayList<>(selectedCategories);
        refresh();
    }

    /**
     * Turns the chips' delete buttons on or off.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    public List<Category> getSelectedCategories() {
        return new ArrayList<>(selectedCategories);
    }

    public void refresh() {
        if (subItemView != null) {
            subItemView.setAvailableDelete(editMode);
            subItemView.setItems(categories, selectedCategories);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subItemView = new CategorySubItemView(inflater.getContext());
        subItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subItemView.setIOnCategorySubItemClickListener(new IOnCategorySubItemClickListener() {
            @Override
            public void onItemClick(Category category) {
                if (!remove(selectedCategories, category)) {
                    selectedCategories.add(category);
                }
                changed();
            }

            @Override
            public void onItemDelete(Category category) {
                remove(selectedCategories, category);
                if (mode == 1) {
                    remove(categories, category);
                }
                changed();
            }
        });
        refresh();
        return subItemView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subItemView = null;
    }

    private void changed() {
        refresh();
        if (listener == null) {
            return;
        }
        listener.onCategoriesChanged(getSelectedCategories());
        if (categories.isEmpty()) {
            listener.onCategoriesCleared();
        }
    }

    /**
     * Removes by categoryIdx, as the chips match selection; true when one was there.
     */
    private static boolean remove(List<Category> list, Category category) {
        boolean removed = false;
        for (Iterator<Category> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getCategoryIdx() == category.getCategoryIdx()) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
