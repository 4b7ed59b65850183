// Stand-in for Google's flexbox-layout FlexWrap (its served build needs androidx's RecyclerView).
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
