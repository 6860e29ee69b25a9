/*
 * A checked exception with an optional cause; ResponseUtil throws it for non-2xx replies,
 * unreadable JSON and unknown member classes.
 */
package com.hp.tpd.share;

/**
 * Checked exception of the product's services: a failed call, a bad reply or a bad setting.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
