// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.plugin.common;

/** Codec of a platform view's creation arguments; the stand-in passes arguments as they are. */
public interface MessageCodec<T> {
}
