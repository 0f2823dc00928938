package com.weldabex.module;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.weldabex.module";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "LeLe";
    public static final int VERSION_CODE = 650;
    public static final String VERSION_NAME = "1.3.12";
}
