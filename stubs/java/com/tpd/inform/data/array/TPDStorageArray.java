/*
 * Stand-in for a storage array of the product's array layer, which is not available here: holds
 * in memory the array's UID, version, features, catalogs and time zone that the alert code reads.
 */
package com.tpd.inform.data.array;

import com.google.common.collect.ImmutableTable;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.data.base.ArrayLocale;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.util.TPDCalculateUtil;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class TPDStorageArray {

    private final String uid;
    private final TPDVersion version;
    private final Set<TPDFeature> features = EnumSet.noneOf(TPDFeature.class);
    private final Map<ArrayLocale, ImmutableTable<String, BigInteger, String>> catalogs = new EnumMap<>(ArrayLocale.class);
    private final Map<ArrayLocale, Map<String, String>> unityCatalogs = new EnumMap<>(ArrayLocale.class);
    private TimeZone timeZone = TimeZone.getTimeZone("UTC");

    /**
     * @param version the array's software version, or null where the array does not report one
     */
    public TPDStorageArray(String uid, String version, TPDFeature... features) {
        this.uid = uid;
        this.version = TPDCalculateUtil.makeTpdVersion(version);
        this.features.addAll(Arrays.asList(features));
    }

    public String getUID() {
        return uid;
    }

    public TPDVersion getVersion() {
        return version;
    }

    public boolean hasFeature(TPDFeature feature) {
        return features.contains(feature);
    }

    /**
     * @param catalog catalog list name x id -> text, such as ("nonsc_xlat", 7) -> "Disk %s failed"
     */
    public TPDStorageArray setCatalog(ArrayLocale locale, ImmutableTable<String, BigInteger, String> catalog) {
        catalogs.put(locale, catalog);
        return this;
    }

    public ImmutableTable<String, BigInteger, String> getCatalog(ArrayLocale locale) {
        return catalogs.get(locale);
    }

    public TPDStorageArray setUnityCatalog(ArrayLocale locale, Map<String, String> catalog) {
        unityCatalogs.put(locale, catalog);
        return this;
    }

    public Map<String, String> getUnityCatalog(ArrayLocale locale) {
        return unityCatalogs.get(locale);
    }

    public TPDStorageArray setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
