// Stand-in for the platform's utility library: a small working replacement.
package com.zalberio.midev.util;

/**
 * Creates resource bundle chains.
 */
public final class ResourceBundleChainFactory {

    private ResourceBundleChainFactory() {
    }

    public static ResourceBundleChain getResourceBundleChain(String... baseNames) {
        return new ResourceBundleChain(baseNames);
    }
}
