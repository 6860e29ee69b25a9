/*
 * Stand-in for the array manager of the product's array layer, which is not available here: the
 * arrays held in memory by UID.
 */
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TPDArrayManager {

    private final Map<String, TPDStorageArray> arrays = new ConcurrentHashMap<>();

    /**
     * Adds the array, or replaces the one with its UID.
     */
    public void addArray(TPDStorageArray array) {
        arrays.put(array.getUID(), array);
    }

    /**
     * @return the array, or null for an unknown UID
     */
    public TPDStorageArray getArray(String uid) {
        return uid == null ? null : arrays.get(uid);
    }
}
