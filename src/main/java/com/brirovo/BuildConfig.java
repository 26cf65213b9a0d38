package com.brirovo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brirovo";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.0.20160313.01";
}
