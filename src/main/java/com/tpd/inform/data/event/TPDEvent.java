/*
 * Immutable event record made through its Builder, following the draft-and-clone scheme of
 * TPDBaseObject. It carries timing and source data, a raw and a localized message, the component
 * data, and one of two payloads: the catalog index and parameters of a non-state-change event, or
 * the overall state and per-component states of a state-change event. The builder's getters read
 * back those payloads and the components before build, without copying.
 */
package com.tpd.inform.data.event;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

/**
 * An event of an array. Its parent UID is the UID of the alert it belongs to.
 *
 * A non-state-change event names its message by an index into the "nonsc_xlat" catalog list and
 * carries the message parameters; a state-change event carries the overall state (an id in the
 * "component_state" list) and the component states.
 */
public class TPDEvent extends TPDBaseObject {

    private int nodeID;
    private long firstTime;
    private long sequence;
    /**
     * Events built without setSeverity report UNKNOWN rather than null.
     */
    private TPDEventSeverity severity = TPDEventSeverity.UNKNOWN;
    private String type;
    private String eClass;
    private String message;
    /**
     * Set separately from message; nothing here derives one from the other.
     */
    private String localizedMessage;
    private String componentsLong;
    private String componentsShort;
    private TPDXlatType tier;
    /**
     * Starts as the shared immutable empty list, so adding to it throws
     * UnsupportedOperationException; setComponents stores its argument as given, and a null
     * argument makes getComponents return null.
     */
    private List<TPDEventComponent> components = Collections.emptyList();
    private String sparePartNumber;
    /**
     * In the test, index 7 with parameters ("12", "0") turns the catalog text "Disk %s in cage %u
     * failed" into "Disk 12 in cage 0 failed"; unset, it is 0.
     */
    private long nonStateChangeCatalogIndex;
    private List<String> messageParameters;
    /**
     * Null until set, like stateChangeMetaData and messageParameters; only components has an empty
     * default.
     */
    private BigInteger stateChangeOverallState;
    private List<TPDComponentStateMetaData> stateChangeMetaData;

    public static Builder newBuilder() {
        return new Builder(new TPDEvent());
    }

    public static Builder newBuilder(TPDEvent event) {
        // The source stays unchanged; its lists and nested objects are shared with the copy, so
        // mutating a list through either one is seen by both.
        return new Builder(copy(event));
    }

    public int getNodeID() {
        return nodeID;
    }

    /**
     * @return milliseconds since the epoch
     */
    public long getFirstTime() {
        return firstTime;
    }

    public long getSequence() {
        return sequence;
    }

    public TPDEventSeverity getSeverity() {
        return severity;
    }

    public String getType() {
        return type;
    }

    public String getEClass() {
        return eClass;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    public String getComponentsLong() {
        return componentsLong;
    }

    public String getComponentsShort() {
        return componentsShort;
    }

    public TPDXlatType getTier() {
        return tier;
    }

    /**
     * @return the components, an empty list where none is set
     */
    public List<TPDEventComponent> getComponents() {
        return components;
    }

    public String getSparePartNumber() {
        return sparePartNumber;
    }

    public long getNonStateChangeCatalogIndex() {
        return nonStateChangeCatalogIndex;
    }

    public List<String> getMessageParameters() {
        return messageParameters;
    }

    public BigInteger getStateChangeOverallState() {
        return stateChangeOverallState;
    }

    public List<TPDComponentStateMetaData> getStateChangeMetaData() {
        return stateChangeMetaData;
    }

    /**
     * Setters return this, the same object as self() since this class names itself as B.
     */
    public static class Builder extends TPDBaseObject.Builder<TPDEvent, Builder> {

        private Builder(TPDEvent event) {
            super(event);
        }

        public Builder setNodeID(int nodeID) {
            object.nodeID = nodeID;
            return this;
        }

        public Builder setFirstTime(long firstTime) {
            object.firstTime = firstTime;
            return this;
        }

        public Builder setSequence(long sequence) {
            object.sequence = sequence;
            return this;
        }

        public Builder setSeverity(TPDEventSeverity severity) {
            object.severity = severity;
            return this;
        }

        public Builder setType(String type) {
            object.type = type;
            return this;
        }

        public Builder setEClass(String eClass) {
            object.eClass = eClass;
            return this;
        }

        public Builder setMessage(String message) {
            object.message = message;
            return this;
        }

        public Builder setLocalizedMessage(String localizedMessage) {
            object.localizedMessage = localizedMessage;
            return this;
        }

        public Builder setComponentsLong(String componentsLong) {
            object.componentsLong = componentsLong;
            return this;
        }

        public Builder setComponentsShort(String componentsShort) {
            object.componentsShort = componentsShort;
            return this;
        }

        public Builder setTier(TPDXlatType tier) {
            object.tier = tier;
            return this;
        }

        /**
         * The list is stored, not copied, so later changes by the caller show up in events already
         * built.
         */
        public Builder setComponents(List<TPDEventComponent> components) {
            object.components = components;
            return this;
        }

        public Builder setSparePartNumber(String sparePartNumber) {
            object.sparePartNumber = sparePartNumber;
            return this;
        }

        public Builder setNonStateChangeCatalogIndex(long nonStateChangeCatalogIndex) {
            object.nonStateChangeCatalogIndex = nonStateChangeCatalogIndex;
            return this;
        }

        /**
         * Stored as given, like the components list.
         */
        public Builder setMessageParameters(List<String> messageParameters) {
            object.messageParameters = messageParameters;
            return this;
        }

        public Builder setStateChangeOverallState(BigInteger stateChangeOverallState) {
            object.stateChangeOverallState = stateChangeOverallState;
            return this;
        }

        public Builder setStateChangeMetaData(List<TPDComponentStateMetaData> stateChangeMetaData) {
            object.stateChangeMetaData = stateChangeMetaData;
            return this;
        }

        /**
         * These getters read the draft directly, so they reflect every setter call made so far and
         * return the draft's own lists.
         */
        public long getNonStateChangeCatalogIndex() {
            return object.nonStateChangeCatalogIndex;
        }

        public List<String> getMessageParameters() {
            return object.messageParameters;
        }

        public BigInteger getStateChangeOverallState() {
            return object.stateChangeOverallState;
        }

        public List<TPDEventComponent> getComponents() {
            return object.components;
        }

        public String getComponentsLong() {
            return object.componentsLong;
        }

        public List<TPDComponentStateMetaData> getStateChangeMetaData() {
            return object.stateChangeMetaData;
        }
    }
}
