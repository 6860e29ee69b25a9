/*
 * Holds a map of named alert counts and gives it value-based equality, hashing and ordering, so
 * that wrappers can be compared and sorted. The map is stored by reference and is not copied, so
 * later changes to it through the caller's reference show up here.
 */
package com.hp.tpd.notification.web.v1.wrappers.alerts;

import com.hp.tpd.notification.web.v1.model.alerts.AlertCountsV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 *
 * @name AlertCountsWrapperV1 class
 *
 * @brief model object for a collection of Alert state counts
 *
 *
 */
public class AlertCountsWrapperV1 extends BaseGetWrapper<AlertCountsWrapperV1> implements AlertCountsV1 {

    /**
     * Stays null after the no-arg constructor until setCounts is called.
     */
    private HashMap<String, Object> counts;

    public AlertCountsWrapperV1() {
    }

    public AlertCountsWrapperV1(HashMap<String, Object> c) {
        this.setCounts(c);
    }

    @Override
    public HashMap<String, Object> getCounts() {
        return this.counts;
    }

    @Override
    public void setCounts(HashMap<String, Object> c) {
        this.counts = c;
    }

    @Override
    public int hashCode() {
        return this.counts.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        AlertCountsWrapperV1 rhs = (AlertCountsWrapperV1) obj;
        // Two wrappers are equal when their maps hold equal entries under Map.equals.
        return new EqualsBuilder().append(this.counts, rhs.counts).isEquals();
    }

    /**
     * Sorting the map into a TreeMap makes the text independent of HashMap order: {b=2, a=1}
     * becomes "{a=1, b=2}". The text is compared character by character, so {a=10} sorts before
     * {a=9}. CompareToBuilder places a null map before a non-null one.
     */
    @Override
    public int compareTo(AlertCountsWrapperV1 rhs) {
        if (this == rhs) {
            return 0;
        }
        // A HashMap is not Comparable: counts compare by their entries in key order, as text.
        return new CompareToBuilder().append(this.counts, rhs.counts,
                Comparator.comparing((HashMap<String, Object> c) -> new TreeMap<>(c).toString())).toComparison();
    }

}
