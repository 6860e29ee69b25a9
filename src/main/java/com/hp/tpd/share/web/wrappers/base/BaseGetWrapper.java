package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseGet;

/**
 * Base of the wrappers that implement a REST model interface.
 *
 * @param <T> the wrapper type, which compares with its own kind
 */
public abstract class BaseGetWrapper<T> implements BaseGet, Comparable<T> {
}
