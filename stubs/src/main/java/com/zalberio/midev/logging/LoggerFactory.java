// Stand-in for the platform's logging library: a small working replacement over java.util.logging.
package com.zalberio.midev.logging;

/**
 * Creates loggers named after their class.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getName());
    }
}
