/*
 * Stand-in for the features of the product's array layer, which is not available here: a feature
 * is enabled on an array of the TPDApi stand-in that was added with it.
 */
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;

public enum TPDFeature {
    LOCALIZED_ALERTS;

    /**
     * @return whether the array with that UID has the feature; false for an unknown UID
     */
    public boolean isEnabled(String arrayUID) {
        TPDStorageArray array = TPDApi.getInstance().getArrayManager().getArray(arrayUID);
        return array != null && array.hasFeature(this);
    }
}
