package com.weltazo.luting.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
