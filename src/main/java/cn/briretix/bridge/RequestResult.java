/*
 * A method channel result that ignores success and notImplemented, and only prints the error code
 * and message to standard output.
 */
package cn.briretix.bridge;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

public class RequestResult implements MethodChannel.Result{
    @Override
    public void success(@Nullable Object o) {

    }

    @Override
    public void error(String s, @Nullable String s1, @Nullable Object o) {
        System.out.println(s + " " + s1);
    }

    @Override
    public void notImplemented() {

    }
}
