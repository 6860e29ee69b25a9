/*
 * Parses a dotted version into ints and orders versions numerically part by part, so "3.10" sorts
 * after "3.9", unlike a plain string compare.
 */
package com.tpd.inform.data.base;

import java.util.Arrays;

/**
 * A version of an array's software, such as "3.2.2", compared number by number.
 */
public class TPDVersion implements Comparable<TPDVersion> {

    private final int[] parts;

    /**
     * @throws NumberFormatException where a part of the version is not a number
     */
    public TPDVersion(String version) {
        // Null text throws a NullPointerException; split drops trailing empty strings, so "3.2."
        // parses as 3.2, while an empty or leading part, as in "" or ".3", fails parseInt.
        parts = Arrays.stream(version.trim().split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    /**
     * Missing trailing parts count as 0, so "3.2" equals "3.2.0".
     */
    @Override
    public int compareTo(TPDVersion other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int result = Integer.compare(i < parts.length ? parts[i] : 0,
                    i < other.parts.length ? other.parts[i] : 0);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public boolean lessThan(TPDVersion other) {
        return compareTo(other) < 0;
    }

    public boolean greaterThanEquals(TPDVersion other) {
        return compareTo(other) >= 0;
    }
}
