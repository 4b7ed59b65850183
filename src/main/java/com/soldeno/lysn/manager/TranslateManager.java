/*
 * Holds the source and target translation languages in one shared object, which callers reach
 * through the holder Supplier.
 */
package com.soldeno.lysn.manager;

import java.util.function.Supplier;

/**
 * The language pair that translation uses.
 */
public class TranslateManager {
    private static final TranslateManager INSTANCE = new TranslateManager();
    public static final Supplier<TranslateManager> holder = () -> INSTANCE;

    private String translateLanguage;
    private String translateLanguageTo;

    /**
     * Setting is synchronized with both getters, so each getter sees the latest completed set.
     */
    public synchronized void setTranslateLanguage(String lang, String langTo) {
        this.translateLanguage = lang;
        this.translateLanguageTo = langTo;
    }

    public synchronized String getTranslateLanguage() {
        return translateLanguage;
    }

    public synchronized String getTranslateLanguageTo() {
        return translateLanguageTo;
    }
}
