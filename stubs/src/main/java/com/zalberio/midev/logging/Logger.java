// Stand-in for the platform's logging library: a small working replacement over java.util.logging.
package com.zalberio.midev.logging;

import java.util.logging.Level;

/**
 * A logger for one class.
 */
public final class Logger {

    private final java.util.logging.Logger m_logger;

    Logger(String name) {
        m_logger = java.util.logging.Logger.getLogger(name);
    }

    public void info(String message) {
        m_logger.info(message);
    }

    public void error(String message, Throwable t) {
        m_logger.log(Level.SEVERE, message, t);
    }

    public void debug(String message, Throwable t) {
        m_logger.log(Level.FINE, message, t);
    }

    public boolean isDebugEnabled() {
        return m_logger.isLoggable(Level.FINE);
    }
}
