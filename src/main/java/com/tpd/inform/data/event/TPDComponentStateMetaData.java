/*
 * Immutable triple for one component state of a state-change event; TPDEvent keeps a list of these
 * in stateChangeMetaData beside the overall state. The constructor checks nothing, so any value
 * may be null.
 */
package com.tpd.inform.data.event;

import java.math.BigInteger;

/**
 * A state of a component in a state-change event: the catalog list and id of the state, and the
 * component type's id in the "component_type" list.
 */
public class TPDComponentStateMetaData {

    private final String xlatList;
    private final BigInteger xlatID;
    private final BigInteger type;

    public TPDComponentStateMetaData(String xlatList, BigInteger xlatID, BigInteger type) {
        this.xlatList = xlatList;
        this.xlatID = xlatID;
        this.type = type;
    }

    public String getXlatList() {
        return xlatList;
    }

    public BigInteger getXlatID() {
        return xlatID;
    }

    public BigInteger getType() {
        return type;
    }
}
