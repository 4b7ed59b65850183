package com.soldeno.lysn;

/**
 * The main screen; here only the extra key that screens use to hand on a moim idx.
 */
public class MainActivity extends BaseActivity {
    public static final String MOIM_IDX = "moim_idx";
}
