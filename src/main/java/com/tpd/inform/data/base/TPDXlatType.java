/*
 * Immutable pair of a catalog id and its name, such as the test's (1, "disk") for a component
 * type; neither value is checked, so either may be null.
 */
package com.tpd.inform.data.base;

import java.math.BigInteger;

/**
 * A value translated through an array's catalog: its id in a catalog list and its name.
 */
public class TPDXlatType {

    private final BigInteger id;
    private final String name;

    public TPDXlatType(BigInteger id, String name) {
        this.id = id;
        this.name = name;
    }

    public BigInteger getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
