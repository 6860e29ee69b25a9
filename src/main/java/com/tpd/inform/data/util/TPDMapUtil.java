/*
 * Indexes TPD objects by their UID for lookup.
 */
package com.tpd.inform.data.util;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TPDMapUtil {

    private TPDMapUtil() {
    }

    /**
     * @return the objects by UID; of objects with the same UID the last is kept
     */
    public static <T extends TPDBaseObject> Map<String, T> makeUidMap(List<T> objects) {
        Map<String, T> map = new HashMap<>();
        for (T object : objects) {
            // HashMap accepts a null key, so objects without a UID share one entry; a null list
            // throws NullPointerException.
            map.put(object.getUID(), object);
        }
        return map;
    }
}
