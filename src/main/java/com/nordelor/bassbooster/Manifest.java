/*
 * Holds the package-scoped C2D_MESSAGE permission name string for use in code.
 */
package com.nordelor.bassbooster;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.nordelor.bassbooster.permission.C2D_MESSAGE";
    }
}
