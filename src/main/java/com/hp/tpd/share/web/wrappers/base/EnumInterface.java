package com.hp.tpd.share.web.wrappers.base;

/**
 * Marks the enums of the REST model.
 */
public interface EnumInterface {
}
