package com.hp.tpd.share.web.model.base;

/**
 * @name BaseGet interface
 *
 *       Base of the REST model interfaces
 *
 */
public interface BaseGet {
}
