// Stand-in for Google's flexbox-layout FlexDirection (its served build needs androidx's RecyclerView).
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
