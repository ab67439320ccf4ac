// Stand-in for the platform's utility library: a small working replacement.
package com.zalberio.midev.util;

/**
 * Base of the platform's checked exceptions.
 */
@SuppressWarnings("serial")
public abstract class AbstractMapInfoException extends Exception {

    protected AbstractMapInfoException(String message) {
        super(message);
    }
}
