package com.dordeVik.contenedor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
