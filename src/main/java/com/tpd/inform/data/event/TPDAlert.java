/*
 * Immutable alert record made through its Builder, which besides setters reads back the draft's
 * kind, service flag, message code, catalog key and events before build. The alert holds the event
 * that raised it and the one that fixed it; both are TPDEvent snapshots shared, not copied,
 * between copies of the alert. Until set, state is NEW, msgCode is -1 and kind is null, so a draft
 * without a kind answers false to every kind test.
 */
package com.tpd.inform.data.event;

import com.tpd.inform.data.base.TPDBaseObject;

/**
 * An alert of an array, or of no array ("GLOBAL-ALL") for an application alert, with the event
 * that raised it and the event that fixed it.
 */
public class TPDAlert extends TPDBaseObject {

    /**
     * What raised the alert, which decides how its message is localized.
     */
    public enum Kind {
        NON_STATE_CHANGE, STATE_CHANGE, UNITY, APPLICATION
    }

    private Kind kind;
    private boolean service;
    /**
     * A builder that never calls setState still builds a NEW alert, for which isNew is true.
     */
    private TPDAlertState state = TPDAlertState.NEW;
    private long count;
    private long lastTime;
    private long msgCode = -1;
    /**
     * Has no getter on the alert itself; only Builder.getCatalogKey reads it, including on a
     * builder made by newBuilder(alert).
     */
    private String catalogKey;
    private TPDEvent event;
    private TPDEvent fixEvent;
    private String customerCorrectiveAction;
    private String serviceCorrectiveAction;

    public static Builder newBuilder() {
        return new Builder(new TPDAlert());
    }

    /**
     * @return a builder over a copy of the alert
     */
    public static Builder newBuilder(TPDAlert alert) {
        // The source alert stays unchanged because the builder's setters write into the copy; the
        // copy still shares its event objects and strings with the source.
        return new Builder(copy(alert));
    }

    public boolean isApplication() {
        return kind == Kind.APPLICATION;
    }

    public boolean isService() {
        return service;
    }

    public TPDAlertState getState() {
        return state;
    }

    public boolean isNew() {
        return state == TPDAlertState.NEW;
    }

    /**
     * NEW, ACKED and every other state count as unresolved; only the two fix states count as
     * resolved.
     */
    public boolean isResolved() {
        return state == TPDAlertState.FIXED || state == TPDAlertState.AUTOFIXED;
    }

    public long getCount() {
        return count;
    }

    /**
     * @return milliseconds since the epoch
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * @return the message code, -1 for none
     */
    public long getMsgCode() {
        return msgCode;
    }

    public TPDEvent getEvent() {
        return event;
    }

    public TPDEvent getFixEvent() {
        return fixEvent;
    }

    public String getCustomerCorrectiveAction() {
        return customerCorrectiveAction;
    }

    public String getServiceCorrectiveAction() {
        return serviceCorrectiveAction;
    }

    /**
     * Setters return this rather than self(), which is the same object because this class names
     * itself as B.
     */
    public static class Builder extends TPDBaseObject.Builder<TPDAlert, Builder> {

        private Builder(TPDAlert alert) {
            super(alert);
        }

        public Builder setKind(Kind kind) {
            object.kind = kind;
            return this;
        }

        public Builder setService(boolean service) {
            object.service = service;
            return this;
        }

        public Builder setState(TPDAlertState state) {
            object.state = state;
            return this;
        }

        public Builder setCount(long count) {
            object.count = count;
            return this;
        }

        public Builder setLastTime(long lastTime) {
            object.lastTime = lastTime;
            return this;
        }

        public Builder setMsgCode(long msgCode) {
            object.msgCode = msgCode;
            return this;
        }

        /**
         * The key of a unity alert's message in the array's unity catalog.
         */
        public Builder setCatalogKey(String catalogKey) {
            object.catalogKey = catalogKey;
            return this;
        }

        public Builder setEvent(TPDEvent event) {
            object.event = event;
            return this;
        }

        public Builder setFixEvent(TPDEvent fixEvent) {
            object.fixEvent = fixEvent;
            return this;
        }

        public Builder setCustomerCorrectiveAction(String customerCorrectiveAction) {
            object.customerCorrectiveAction = customerCorrectiveAction;
            return this;
        }

        public Builder setServiceCorrectiveAction(String serviceCorrectiveAction) {
            object.serviceCorrectiveAction = serviceCorrectiveAction;
            return this;
        }

        /**
         * The getters below read the draft directly, without cloning, so they reflect every setter
         * call made so far.
         */
        public boolean isApplication() {
            return object.isApplication();
        }

        public boolean isNonStateChange() {
            return object.kind == Kind.NON_STATE_CHANGE;
        }

        public boolean isStateChange() {
            return object.kind == Kind.STATE_CHANGE;
        }

        public boolean isUnity() {
            return object.kind == Kind.UNITY;
        }

        public boolean isService() {
            return object.service;
        }

        public long getMsgCode() {
            return object.msgCode;
        }

        public String getCatalogKey() {
            return object.catalogKey;
        }

        public TPDEvent getEvent() {
            return object.event;
        }

        /**
         * @return a builder over a copy of the event, null where the alert has none
         */
        public TPDEvent.Builder getEventBuilder() {
            // Changes made through the returned builder reach the alert only if the caller builds
            // it and passes the result to setEvent.
            return object.event == null ? null : TPDEvent.newBuilder(object.event);
        }

        /**
         * Same as getEventBuilder but for the fix event, null until setFixEvent is called with a
         * non-null event.
         */
        public TPDEvent.Builder getFixEventBuilder() {
            return object.fixEvent == null ? null : TPDEvent.newBuilder(object.fixEvent);
        }
    }
}
