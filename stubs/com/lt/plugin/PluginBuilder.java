// Stand-in for the host app's builder: attaching a plug-in screen (the stand-in host adds nothing to it) and map building.
package com.lt.plugin;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PluginBuilder {
    public static void attach(Activity activity) {
    }

    public static MapBuilder create(int size) {
        return new MapBuilder(size);
    }

    public static class MapBuilder {
        private final Map<String, Object> map;

        MapBuilder(int size) {
            map = new HashMap<>(size);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
