// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.plugin.common;

/** The v1 embedding's plugin registry; only its Registrar's messenger is used. */
public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
