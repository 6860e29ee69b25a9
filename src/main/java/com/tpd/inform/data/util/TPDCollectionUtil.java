/*
 * Static helper treating a null collection like an empty one; the private constructor blocks
 * instances.
 */
package com.tpd.inform.data.util;

import java.util.Collection;

public final class TPDCollectionUtil {

    private TPDCollectionUtil() {
    }

    public static boolean nullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
