package com.example.veltero;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
