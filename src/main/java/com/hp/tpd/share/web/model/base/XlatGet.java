/*
 * A translated value written as id and text. WrapperUtil.makeXlat builds it from a TPDXlatType.
 */
package com.hp.tpd.share.web.model.base;

import java.math.BigInteger;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name XlatGet interface
 *
 *       A translated value: the id of a catalog entry and its text
 *
 */
public interface XlatGet {
    static final String ID = "id";
    static final String TEXT = "text";

    @JsonProperty(ID)
    BigInteger getId();

    @JsonProperty(TEXT)
    String getText();
}
