/*
 * Null-tolerant entry to TPDVersion: whitespace-only or null text yields null instead of an
 * exception, so callers must check the result before comparing versions.
 */
package com.tpd.inform.data.util;

import com.tpd.inform.data.base.TPDVersion;

import org.apache.commons.lang3.StringUtils;

public final class TPDCalculateUtil {

    private TPDCalculateUtil() {
    }

    /**
     * @return the version, or null where the text is null or blank
     * @throws NumberFormatException where a part of the version is not a number
     */
    public static TPDVersion makeTpdVersion(String version) {
        return StringUtils.isBlank(version) ? null : new TPDVersion(version);
    }
}
