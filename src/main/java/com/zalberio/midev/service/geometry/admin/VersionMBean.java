package com.zalberio.midev.service.geometry.admin;

import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Registers the shared version bean under the Geometry Service JMX object name.
 */
@ManagedResource(objectName = "Spatial Server:type=Geometry Service,name=Version", description = "The Managed Bean of Geometry service for version")
public class VersionMBean extends com.zalberio.midev.admin.VersionMBean {
    // empty -- this is a simple class just for registrations
}
