package com.ralvavik.aowdbeta;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
