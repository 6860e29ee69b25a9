/*
 * Extends the container with the component's UID and the chain of containers around it; that list
 * is stored as given and may be null, as it is for every component the test builds.
 */
package com.tpd.inform.data.event;

import com.tpd.inform.data.base.TPDXlatType;

import java.util.List;

/**
 * The component that an event is about, with its UID and the containers that hold it, outermost
 * first.
 */
public class TPDEventComponent extends TPDEventContainer {

    private final String uid;
    private final List<TPDEventContainer> containers;

    public TPDEventComponent(String uid, TPDXlatType type, String textID, String name,
            List<TPDEventContainer> containers) {
        super(type, textID, name);
        this.uid = uid;
        this.containers = containers;
    }

    public String getUID() {
        return uid;
    }

    public List<TPDEventContainer> getContainers() {
        return containers;
    }
}
