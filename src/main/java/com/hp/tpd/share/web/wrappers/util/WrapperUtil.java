/*
 * Builds small REST model values from TPD data.
 */
package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.web.model.base.XlatGet;
import com.tpd.inform.data.base.TPDXlatType;

import java.math.BigInteger;

/**
 * Builds small REST model values from TPD data.
 */
public final class WrapperUtil {

    private WrapperUtil() {
    }

    /**
     * @return the xlat's id and name as an XlatGet, or null for no xlat
     */
    public static XlatGet makeXlat(final TPDXlatType xlat) {
        // A null xlat gives a null model value, not an empty one.
        if (xlat == null) {
            return null;
        }
        // The anonymous XlatGet reads the xlat on every call rather than copying its id and name.
        return new XlatGet() {
            @Override
            public BigInteger getId() {
                return xlat.getID();
            }

            @Override
            public String getText() {
                return xlat.getName();
            }
        };
    }
}
