package com.lanvilin.idial.screen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
