package com.zalberio.midev.service.geometry.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.service.geometry.TestServer;

import java.lang.management.ManagementFactory;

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
            assertTrue(java.util.logging.Logger.getLogger("com.zalberio.midev.service").isLoggable(java.util.logging.Level.FINE));
        } finally {
            SERVER.setAttribute(logging, new Attribute("Level", before));
        }
    }

    @Test
    public void versionIsTheBuiltVersion() throws Exception {
        ObjectName version = new ObjectName("Spatial Server:type=Geometry Service,name=Version");
        assertTrue(((String) SERVER.getAttribute(version, "Version")).matches("\\d+\\.\\d+\\.\\d+.*"));
    }
}
