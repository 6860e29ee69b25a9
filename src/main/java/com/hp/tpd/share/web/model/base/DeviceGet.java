/*
 * The REST model of a storage-system object. Only the three getters marked JsonProperty become
 * JSON under WebUtil's mapper, while the TPD object accessors are JsonIgnore. A ResponseUtil proxy
 * of this interface answers the three getters from JSON and throws for getApiObject and
 * setApiObject, which have no JsonProperty.
 */
package com.hp.tpd.share.web.model.base;

import com.tpd.inform.data.base.TPDBaseObject;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name DeviceGet interface
 *
 *       REST model of an object of a storage system, backed by a TPD object
 *
 */
public interface DeviceGet extends BaseGet {
    /**
     * JSON keys shared by the annotations below, and visible to implementing classes.
     */
    static final String UID = "uid";
    static final String ID = "id";
    static final String SYSTEM_WWN = "systemWWN";

    @JsonProperty(UID)
    String getUID();

    @JsonProperty(ID)
    Long getId();

    @JsonProperty(SYSTEM_WWN)
    String getSystemWWN();

    /**
     * The TPD object behind the model; kept out of JSON.
     */
    @JsonIgnore
    TPDBaseObject getApiObject();

    @JsonIgnore
    void setApiObject(TPDBaseObject apiObject);
}
