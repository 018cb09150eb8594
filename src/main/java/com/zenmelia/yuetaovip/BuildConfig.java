package com.zenmelia.yuetaovip;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
