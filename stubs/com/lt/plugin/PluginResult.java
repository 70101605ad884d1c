// Stand-in for the host app's answer to a page: code 0 is success, code 1 an error with a message.
package com.lt.plugin;

public class PluginResult {
    public static void send(int code, String data, CallbackContext callback) {
        callback.onResult(code, data);
    }

    public static void sendOk(String data, CallbackContext callback) {
        send(0, data, callback);
    }
}
