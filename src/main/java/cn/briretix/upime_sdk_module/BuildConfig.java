package cn.briretix.upime_sdk_module;

/**
 * The build marker of the upime_sdk_module Flutter module: FlutterModule.findModule() looks it up
 * to choose UpimeSDKModule.
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "cn.briretix.upime_sdk_module";
}
