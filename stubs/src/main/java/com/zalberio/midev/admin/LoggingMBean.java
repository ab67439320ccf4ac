// Stand-in for the platform's admin library: a small working replacement over java.util.logging.
package com.zalberio.midev.admin;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.jmx.export.annotation.ManagedAttribute;

/**
 * Reads and sets the level of the {@code com.zalberio} logger over JMX. That logger writes to a
 * console handler of its own that passes every level, so its level alone decides what is written.
 */
public class LoggingMBean {

    /** Held here so that the level set on it is not lost with the logger. */
    private static final Logger LOG = Logger.getLogger("com.zalberio");

    // Once for the logger, which outlives a redeployed webapp's classes.
    static {
        if (LOG.getUseParentHandlers()) {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setLevel(Level.ALL);
            LOG.addHandler(handler);
            LOG.setUseParentHandlers(false);
        }
    }

    /**
     * @return the level in force for the logger, inherited when none is set on it
     */
    @ManagedAttribute(description = "The level of the com.zalberio logger")
    public String getLevel() {
        Logger logger = LOG;
        while (logger.getLevel() == null) {
            logger = logger.getParent();
        }
        return logger.getLevel().getName();
    }

    /**
     * @param level a java.util.logging level name, such as FINE or WARNING
     */
    @ManagedAttribute(description = "The level of the com.zalberio logger")
    public void setLevel(String level) {
        LOG.setLevel(Level.parse(level));
    }
}
