// Stand-in for Google's flexbox-layout JustifyContent (its served build needs androidx's RecyclerView).
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
