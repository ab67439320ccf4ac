// Stand-in for the platform's utility library: a small working replacement.
package com.zalberio.midev.util;

/**
 * Base of the platform's unchecked exceptions.
 */
@SuppressWarnings("serial")
public abstract class AbstractMapInfoRuntimeException extends RuntimeException {

    protected AbstractMapInfoRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
