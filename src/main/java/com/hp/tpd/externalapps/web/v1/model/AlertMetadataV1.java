/*
 * A JSON bean of one alert kind's corrective-action metadata, as the example registers with
 * StoreFrontCommunicator.addAlertMetadata. JSON names come only from the JsonProperty annotations
 * on the getters, which reuse the constants below; WebUtil's mapper writes only annotated members.
 * The setters return this, so one expression can build a whole entry. Each alert kind is matched
 * by one of four fields: type description, state text, state value or catalog key.
 */
package com.hp.tpd.externalapps.web.v1.model;

import java.math.BigInteger;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name AlertMetadataV1 class
 *
 *       Corrective-action metadata of one kind of alert, as the store front serves it. The
 *       versions bound the array versions it holds for: from the introduced version up to, not
 *       including, the retired version.
 *
 */
public class AlertMetadataV1 {
    /**
     * Package-private keys shared by the getters' JsonProperty annotations, so the JSON names are
     * spelled in one place.
     */
    static final String MESSAGE_CODE = "messageCode";
    static final String FOR_SERVICE = "forService";
    static final String INTRODUCED_VERSION = "introducedVersion";
    static final String RETIRED_VERSION = "retiredVersion";
    static final String TYPE_DESCRIPTION = "typeDescription";
    static final String STATE_TEXT = "stateText";
    static final String STATE_VALUE = "stateValue";
    static final String CATALOG_KEY = "catalogKey";
    static final String CUSTOMER_CORRECTIVE_ACTION = "customerCorrectiveAction";
    static final String SERVICE_CORRECTIVE_ACTION = "serviceCorrectiveAction";

    /**
     * A primitive code that reads 0 until set, while forService defaults to false. In the example
     * the codes equal the msgCode of the alerts they describe.
     */
    private long messageCode;
    private boolean forService;
    /**
     * Version strings are kept exactly as given. The class does no parsing or comparing of them.
     */
    private String introducedVersion;
    private String retiredVersion;
    private String typeDescription;
    private String stateText;
    /**
     * Null until set, unlike the primitive fields above.
     */
    private BigInteger stateValue;
    private String catalogKey;
    private String customerCorrectiveAction;
    private String serviceCorrectiveAction;

    @JsonProperty(MESSAGE_CODE)
    public long getMessageCode() {
        return messageCode;
    }

    /**
     * Like every setter here, it returns this so calls chain, as in the example's new
     * AlertMetadataV1().setMessageCode(...).setIntroducedVersion(...).
     */
    public AlertMetadataV1 setMessageCode(long messageCode) {
        this.messageCode = messageCode;
        return this;
    }

    @JsonProperty(FOR_SERVICE)
    public boolean isForService() {
        return forService;
    }

    /**
     * In the example the entry flagged for service is the one that carries a service corrective
     * action.
     */
    public AlertMetadataV1 setForService(boolean forService) {
        this.forService = forService;
        return this;
    }

    @JsonProperty(INTRODUCED_VERSION)
    public String getIntroducedVersion() {
        return introducedVersion;
    }

    public AlertMetadataV1 setIntroducedVersion(String introducedVersion) {
        this.introducedVersion = introducedVersion;
        return this;
    }

    @JsonProperty(RETIRED_VERSION)
    public String getRetiredVersion() {
        return retiredVersion;
    }

    public AlertMetadataV1 setRetiredVersion(String retiredVersion) {
        this.retiredVersion = retiredVersion;
        return this;
    }

    /**
     * The event type that service alerts are matched by.
     */
    @JsonProperty(TYPE_DESCRIPTION)
    public String getTypeDescription() {
        return typeDescription;
    }

    public AlertMetadataV1 setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
        return this;
    }

    /**
     * The catalog text that non-state-change alerts are matched by.
     */
    @JsonProperty(STATE_TEXT)
    public String getStateText() {
        return stateText;
    }

    public AlertMetadataV1 setStateText(String stateText) {
        this.stateText = stateText;
        return this;
    }

    /**
     * The state id that state-change alerts are matched by.
     */
    @JsonProperty(STATE_VALUE)
    public BigInteger getStateValue() {
        return stateValue;
    }

    public AlertMetadataV1 setStateValue(BigInteger stateValue) {
        this.stateValue = stateValue;
        return this;
    }

    /**
     * The catalog key that unity alerts are matched by.
     */
    @JsonProperty(CATALOG_KEY)
    public String getCatalogKey() {
        return catalogKey;
    }

    public AlertMetadataV1 setCatalogKey(String catalogKey) {
        this.catalogKey = catalogKey;
        return this;
    }

    @JsonProperty(CUSTOMER_CORRECTIVE_ACTION)
    public String getCustomerCorrectiveAction() {
        return customerCorrectiveAction;
    }

    public AlertMetadataV1 setCustomerCorrectiveAction(String customerCorrectiveAction) {
        this.customerCorrectiveAction = customerCorrectiveAction;
        return this;
    }

    @JsonProperty(SERVICE_CORRECTIVE_ACTION)
    public String getServiceCorrectiveAction() {
        return serviceCorrectiveAction;
    }

    public AlertMetadataV1 setServiceCorrectiveAction(String serviceCorrectiveAction) {
        this.serviceCorrectiveAction = serviceCorrectiveAction;
        return this;
    }
}
