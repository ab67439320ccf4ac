// Stand-in for the platform's security library: a plain stand-in, no sign-in is done.
package com.zalberio.midev.security;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the security contexts of the REST services.
 */
public final class SecurityContextHolder {

    private static final List<RSSecurityContext> SECURITY_CONTEXTS = new CopyOnWriteArrayList<>();

    private SecurityContextHolder() {
    }

    public static List<RSSecurityContext> getSecurityContexts() {
        return SECURITY_CONTEXTS;
    }
}
