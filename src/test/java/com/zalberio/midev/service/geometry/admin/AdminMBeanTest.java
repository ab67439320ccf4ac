/*
 * Checks the JMX beans that the webapp registers in the platform MBean server when it starts.
 * start() boots the shared TestServer so that the beans exist before any test looks them up by
 * ObjectName. The logging test writes the Level attribute, which every other test in the same JVM
 * shares, and puts the old value back in finally.
 */
package com.zalberio.midev.service.geometry.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.service.geometry.TestServer;
import com.zalberio.midev.service.geometry.ws.v1.GeometryServiceProxy;

import java.lang.management.ManagementFactory;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMX beans that the start registers in the platform MBean server.
 */
public class AdminMBeanTest {

    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    @BeforeClass
    public static void start() throws Exception {
        TestServer.servicesUrl();
    }

    @Test
    public void loggingLevelIsSetAndRead() throws Exception {
        ObjectName logging = new ObjectName("Spatial Server:type=Geometry Service,name=Logging");
        String before = (String) SERVER.getAttribute(logging, "Level");
        try {
            SERVER.setAttribute(logging, new Attribute("Level", "FINE"));
            assertEquals("FINE", SERVER.getAttribute(logging, "Level"));
            LogRecord record = new LogRecord(Level.FINE, "E012005: Invalid srsName found: epsg:debugme");
            Logger logger = Logger.getLogger(GeometryServiceProxy.class.getName());
            boolean written = false;
            // Follows the chain that java.util.logging publishes through: the logger's own
            // handlers, then each parent's handlers while useParentHandlers stays true. written
            // becomes true if any handler on that path accepts a FINE record, so the assertion
            // proves the record would really be output, not only that the logger's level lets it
            // through.
            for (Logger current = logger; current != null; current = current.getUseParentHandlers() ? current.getParent() : null) {
                for (Handler handler : current.getHandlers()) {
                    written |= handler.isLoggable(record);
                }
            }
            assertTrue(logger.isLoggable(Level.FINE) && written);
        } finally {
            // The restore runs even when an assertion fails, so a FINE level never leaks into
            // later tests.
            SERVER.setAttribute(logging, new Attribute("Level", before));
        }
    }

    @Test
    public void versionIsTheBuiltVersion() throws Exception {
        ObjectName version = new ObjectName("Spatial Server:type=Geometry Service,name=Version");
        // Accepts any version that begins with major.minor.patch, such as "1.4.0" or
        // "1.4.0-SNAPSHOT".
        assertTrue(((String) SERVER.getAttribute(version, "Version")).matches("\\d+\\.\\d+\\.\\d+.*"));
    }
}
