/*
 * Mutable holder for one alert state key, bound to the alertState JSON property. It is built
 * either empty, for deserialization, or from an ArrayAlertState whose state key it copies.
 */
package com.hp.tpd.notification.web.v1.wrappers.alerts;

import com.hp.tpd.notification.web.v1.model.alerts.AlertSetV1;
import com.hp.tpd.share.web.v1.model.ArrayAlertState;

/**
 * @name AlertSetWrapperV1 class
 *
 *       Wrapper object holding an alert state key
 *
 */
public class AlertSetWrapperV1 implements AlertSetV1 {

    private String alertState = null;

    public AlertSetWrapperV1() {
    }

    /**
     * A null argument throws NullPointerException.
     */
    public AlertSetWrapperV1(ArrayAlertState arrayAlertState) {
        alertState = arrayAlertState.getStateKey();
    }

    @Override
    public void setAlertState(String alertState) {
        this.alertState = alertState;
    }

    @Override
    public String getAlertState() {
        return alertState;
    }
}
