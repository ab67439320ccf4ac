// Stand-in for the platform's security library: a plain stand-in, no sign-in is done.
package com.zalberio.midev.security;

import javax.ws.rs.core.SecurityContext;

/**
 * Keeps the caller's Authorization header and security context for the current thread.
 */
public class RSSecurityContext {

    private final ThreadLocal<String> m_authorization = new ThreadLocal<>();
    private final ThreadLocal<SecurityContext> m_securityContext = new ThreadLocal<>();

    public void setCredential(String authorization, SecurityContext securityContext) {
        m_authorization.set(authorization);
        m_securityContext.set(securityContext);
    }
}
