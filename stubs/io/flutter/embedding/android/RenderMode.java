// Stand-in for the Flutter embedding (io.flutter), which is not served here: see README "Stand-ins".
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture
}
