/*
 * Shows categories as chips laid out left to right and wrapped onto new rows by a
 * FlexboxLayoutManager. setItems supplies the categories and the selected subset. Each bound row
 * marks itself selected when its categoryIdx appears in that subset, and can show a delete button.
 * Taps on a row or its delete button are throttled by AppUtil.canClick and forwarded to the
 * registered IOnCategorySubItemClickListener.
 */
package com.soldeno.lysn.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dearu.bubble.fnc.R;
import com.soldeno.lysn.AppUtil;
import com.soldeno.lysn.moim.domain.Category;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class CategorySubItemView extends RecyclerView {
    /**
     * May be null, in which case taps do nothing.
     */
    private IOnCategorySubItemClickListener clickListener;

    public void setIOnCategorySubItemClickListener(IOnCategorySubItemClickListener listener) {
        this.clickListener = listener;
    }

    private ItemAdapter adapter;
    private List<Category> items;
    /**
     * Read at bind time, so a change affects only rows bound afterwards, for example after the
     * next setItems.
     */
    private boolean availableDelete = false;
    private List<Category> selectedItems;

    public CategorySubItemView(Context context) {
        super(context);
        init();
    }

    public CategorySubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategorySubItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setupLayout();
    }

    private void setupLayout() {
        adapter = new ItemAdapter();
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setAvailableDelete(boolean availableDelete) {
        this.availableDelete = availableDelete;
    }

    /**
     * Null items are replaced by an empty list, so the adapter shows no rows. selectedItems is
     * kept as given and read each time a row binds, so it must be non-null whenever items has
     * entries. The full data change notification rebinds every row.
     */
    public void setItems(List<Category> items, List<Category> selectedItems) {
        this.items = items;
        this.selectedItems = selectedItems;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ItemViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the layout_ attributes on the XML root are not
            // applied.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_sub_item_layout, null);
            return new ItemViewHolder(v);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }
    }

    /**
     * Matches by categoryIdx rather than object identity and stops at the first hit. Example: an
     * item with idx 5 counts as selected when selectedItems holds any Category with idx 5, even a
     * different instance.
     */
    public boolean isSelected(Category item) {
        boolean selected = false;
        for (Category c : selectedItems) {
            if (c.getCategoryIdx() == item.getCategoryIdx()) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameText;
        View deleteButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(R.id.tv_name);
            deleteButton = itemView.findViewById(R.id.v_category_delete_btn);
        }

        /**
         * Holders are recycled, so both click listeners are replaced on every bind to capture this
         * row's category; a null category returns before any view is touched.
         */
        public void bind(final Category category) {
            if (category == null) {
                return;
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.canClick()) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(category);
                    }
                }
            });


            if (category.getName() != null) {
                nameText.setText(category.getName());
            } else {
                // Clears text left over from the holder's previous category when the name is null.
                nameText.setText("");
            }

            if (isSelected(category)) {
                // The selected state is what state-list drawables or colours on the chip react to.
                nameText.setSelected(true);
            } else {
                nameText.setSelected(false);
            }

            if (availableDelete) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.canClick()) {
                            return;
                        }
                        if (clickListener != null) {
                            clickListener.onItemDelete(category);
                        }
                    }
                });
            } else {
                // Set on every bind so a recycled holder never keeps a delete button from an
                // earlier binding.
                deleteButton.setVisibility(View.GONE);
            }
        }
    }
}
