package com.hp.tpd.share.view.menu;

/**
 * An enum whose labels come from a resource bundle named after its class.
 */
public interface LocalizableEnum {
}
