package com.zalberio.midev.service.geometry;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves src/main/webapp on a free local port, once for the whole test run.
 */
public final class TestServer {

    private static String s_servicesUrl;

    private TestServer() {
    }

    /**
     * @return the address of the CXF servlet, such as http://127.0.0.1:PORT/services
     */
    public static synchronized String servicesUrl() throws Exception {
        if (s_servicesUrl == null) {
            Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
            WebAppContext context = new WebAppContext("src/main/webapp", "/");
            context.setParentLoaderPriority(true);
            server.setHandler(context);
            server.start();
            s_servicesUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/services";
        }
        return s_servicesUrl;
    }
}
