/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.dalrafen.zgirls4.gp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalrafen.zgirls4.gp.permission.C2D_MESSAGE";
    }
}
