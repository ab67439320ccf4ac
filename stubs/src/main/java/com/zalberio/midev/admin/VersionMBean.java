// Stand-in for the platform's admin library: a small working replacement.
package com.zalberio.midev.admin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.jmx.export.annotation.ManagedAttribute;

/**
 * Shows the project's version over JMX, read from a resource that the build fills in.
 */
public class VersionMBean {

    @ManagedAttribute(description = "The version of the service")
    public String getVersion() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = VersionMBean.class.getResourceAsStream("version.properties")) {
            properties.load(in);
        }
        return properties.getProperty("version");
    }
}
