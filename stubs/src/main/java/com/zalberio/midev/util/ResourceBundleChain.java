// Stand-in for the platform's utility library: a small working replacement.
package com.zalberio.midev.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks a text up in several resource bundles, in order.
 */
public final class ResourceBundleChain {

    private final String[] m_baseNames;

    ResourceBundleChain(String... baseNames) {
        m_baseNames = baseNames;
    }

    /**
     * @return the text for the key from the first bundle that has it, else the key itself
     */
    public String getString(String key, Locale locale) {
        for (String baseName : m_baseNames) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);
                if (bundle.containsKey(key)) {
                    return bundle.getString(key);
                }
            } catch (MissingResourceException e) {
                // try the next bundle
            }
        }
        return key;
    }
}
