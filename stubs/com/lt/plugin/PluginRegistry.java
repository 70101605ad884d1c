// Stand-in for the host app's registry: the plug-in that push events go to. The host keeps a page's callback for
// more than one answer when asked to; a Java callback here needs no keeping, so register records nothing.
package com.lt.plugin;

public class PluginRegistry {
    private static PluginInterface pushSink;

    public static void register(int type, String key, PluginCallback callback, boolean keep) {
    }

    public static PluginInterface getPushSink() {
        return pushSink;
    }

    public static void setPushSink(PluginInterface sink) {
        pushSink = sink;
    }
}
