package com.zalberio.midev.service.geometry.admin;

import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Registers the shared logging bean under the Geometry Service JMX object name.
 */
@ManagedResource(objectName = "Spatial Server:type=Geometry Service,name=Logging", description = "The Managed Bean of Geometry service for logging")
public class LoggingMBean extends com.zalberio.midev.admin.LoggingMBean {
    // empty -- this is a simple class just for registrations
}
