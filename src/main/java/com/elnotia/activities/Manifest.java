/*
 * Exposes the package-specific message permission name as a constant that code can reference.
 */
package com.elnotia.activities;

// Permission for receiving C2D messages for this package
public final class Manifest
{
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elnotia.activities.permission.C2D_MESSAGE";
    }
}
