/*
 * Immutable base of TPDEventComponent; all three values are stored unchecked, so readers must
 * allow null, as for the test's components that have no name.
 */
package com.tpd.inform.data.event;

import com.tpd.inform.data.base.TPDXlatType;

/**
 * A part of a system named in an event: its type, its id as text and its name, each may be null.
 */
public class TPDEventContainer {

    private final TPDXlatType type;
    private final String textID;
    private final String name;

    public TPDEventContainer(TPDXlatType type, String textID, String name) {
        this.type = type;
        this.textID = textID;
        this.name = name;
    }

    public TPDXlatType getType() {
        return type;
    }

    public String getTextID() {
        return textID;
    }

    public String getName() {
        return name;
    }
}
