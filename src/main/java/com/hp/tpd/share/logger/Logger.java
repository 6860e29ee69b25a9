/*
 * A thin logger over java.util.logging. Each instance wraps the JUL logger named after the owner's
 * fully qualified class name, and maps error to SEVERE, warn to WARNING and debug to FINE. Because
 * JUL's default configuration logs INFO and above, debug output stays hidden until FINE is
 * enabled. isDebugEnabled lets callers skip building a message when it would not be logged.
 */
package com.hp.tpd.share.logger;

import java.util.logging.Level;

/**
 * The product's logger, written over java.util.logging.
 */
public final class Logger {

    private final java.util.logging.Logger delegate;

    private Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getLogger(Class<?> owner) {
        // Each call returns a new wrapper, but JUL hands back the same named logger, so level and
        // handler settings are shared.
        return new Logger(java.util.logging.Logger.getLogger(owner.getName()));
    }

    public void error(String message) {
        delegate.log(Level.SEVERE, message);
    }

    public void error(String message, Throwable cause) {
        delegate.log(Level.SEVERE, message, cause);
    }

    public void warn(String message) {
        delegate.log(Level.WARNING, message);
    }

    public void debug(String message) {
        delegate.log(Level.FINE, message);
    }

    public void debug(String message, Throwable cause) {
        delegate.log(Level.FINE, message, cause);
    }

    public boolean isDebugEnabled() {
        return delegate.isLoggable(Level.FINE);
    }
}
