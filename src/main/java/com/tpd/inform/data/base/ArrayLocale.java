/*
 * The locales that arrays keep catalogs for, each matched by its two-letter language code.
 */
package com.tpd.inform.data.base;

import java.util.Locale;

/**
 * The locales that arrays hold catalogs for.
 */
public enum ArrayLocale {
    ENGLISH("en"), JAPANESE("ja"), CHINESE("zh");

    private final String language;

    ArrayLocale(String language) {
        this.language = language;
    }

    /**
     * @return the array locale of the locale's language, ENGLISH for a language the arrays lack
     */
    public static ArrayLocale get(Locale locale) {
        // Only the language is compared, so the country is ignored: Locale.JAPAN matches JAPANESE,
        // and fr-FR finds no match and falls back to ENGLISH.
        for (ArrayLocale arrayLocale : values()) {
            if (arrayLocale.language.equals(locale.getLanguage())) {
                return arrayLocale;
            }
        }
        return ENGLISH;
    }
}
