/*
 * A single string returned by a service, written as {"value": ...} and read back through the
 * JsonCreator constructor.
 */
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name StringValue class
 *
 *       A single string answered by a service, written as {"value": ...}
 *
 */
public class StringValue {
    static final String VALUE = "value";

    private final String value;

    @JsonCreator
    public StringValue(@JsonProperty(VALUE) String value) {
        this.value = value;
    }

    @JsonProperty(VALUE)
    public String getValue() {
        return value;
    }
}
