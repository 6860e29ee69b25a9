/*
 * Answers DeviceGet's getters by delegating to the wrapped TPD object; the system WWN is the
 * object's array UID. apiObject must be set, either through the constructor or through
 * setApiObject, before any getter is called. The no-argument constructor leaves it null.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.base.TPDBaseObject;

/**
 * Base of the wrappers that expose a TPD object through a DeviceGet model interface.
 */
public abstract class DeviceGetWrapper implements DeviceGet {

    /**
     * Protected so that subclasses can read their TPD object's own fields directly.
     */
    protected TPDBaseObject apiObject;

    protected DeviceGetWrapper() {
    }

    protected DeviceGetWrapper(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }

    @Override
    public String getUID() {
        return apiObject.getUID();
    }

    @Override
    public Long getId() {
        return apiObject.getId();
    }

    /**
     * The WWN of the system is the UID of the object's array.
     */
    @Override
    public String getSystemWWN() {
        return apiObject.getArrayUID();
    }

    @Override
    public TPDBaseObject getApiObject() {
        return apiObject;
    }

    @Override
    public void setApiObject(TPDBaseObject apiObject) {
        this.apiObject = apiObject;
    }
}
