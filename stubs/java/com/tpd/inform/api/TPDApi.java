/*
 * Stand-in for the product's array layer (the API over the storage arrays), which is not available
 * here: answers from the arrays added to its array manager, in memory.
 */
package com.tpd.inform.api;

import com.google.common.collect.ImmutableTable;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.ArrayLocale;

import java.math.BigInteger;
import java.util.Map;
import java.util.TimeZone;

public final class TPDApi {

    private static final TPDApi INSTANCE = new TPDApi();

    private final TPDArrayManager arrayManager = new TPDArrayManager();

    private TPDApi() {
    }

    public static TPDApi getInstance() {
        return INSTANCE;
    }

    public TPDArrayManager getArrayManager() {
        return arrayManager;
    }

    /**
     * @return the array's catalog for the locale, or null for an unknown array or locale
     */
    public ImmutableTable<String, BigInteger, String> getXlatsCatalog(String uid, ArrayLocale locale) {
        TPDStorageArray array = arrayManager.getArray(uid);
        return array == null ? null : array.getCatalog(locale);
    }

    public Map<String, String> getUnityCatalog(String uid, ArrayLocale locale) {
        TPDStorageArray array = arrayManager.getArray(uid);
        return array == null ? null : array.getUnityCatalog(locale);
    }

    public TimeZone getTimeZone(String uid) {
        TPDStorageArray array = arrayManager.getArray(uid);
        return array == null ? null : array.getTimeZone();
    }
}
