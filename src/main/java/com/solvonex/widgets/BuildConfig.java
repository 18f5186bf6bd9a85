package com.solvonex.widgets;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
