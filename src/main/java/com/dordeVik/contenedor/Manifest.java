/*
 * Holds string constants that name two custom permissions, grouped in a nested permission class.
 */
package com.dordeVik.contenedor;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DATA="com.sytavio.android.preloadinfo.provider.ACCESS_DATA";
        public static final String C2D_MESSAGE="com.dordeVik.contenedor.permission.C2D_MESSAGE";
    }
}
