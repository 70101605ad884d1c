/*
 * Relays push events to the page. init must run before any event: it keeps the page callback,
 * registers it under "ht" and makes this object the push sink, and only after that does
 * onPushEvent have a callback to answer on. Each event becomes one answer with code 0, whose JSON
 * holds the event name and the built data map.
 */
package com.lt.plugin.ht;

import com.lt.plugin.JsonUtils;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBuilder;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginInterface;
import com.lt.plugin.PluginRegistry;
import com.lt.plugin.PluginResult;

import org.json.JSONObject;

/**
 * 推送插件：HtReceiver 收到的消息和通知经 onPushEvent 交给页面
 */
public class Ht implements PluginInterface {
    private PluginCallback callback;

    /**
     * Keeps the page's callback for every later push event and makes this the registry's push sink.
     */
    public void init(JSONObject param, PluginActivity activity, PluginCallback callback) {
        this.callback = callback;
        PluginRegistry.register(0, "ht", callback, true);
        PluginRegistry.setPushSink(this);
    }

    /**
     * Answers the page with {"event": name, "data": {...}}.
     */
    public void onPushEvent(String event, PluginBuilder.MapBuilder data) {
        PluginResult.send(0, JsonUtils.toJson(PluginBuilder.create(2).put("event", event)
                .put("data", data.build()).build()), callback);
    }
}
