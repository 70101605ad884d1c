/*
 * Receives the push service's event broadcasts, ignores any other action, and branches on the
 * integer event_type extra. A registration event (1) sets the static initialized flag the first
 * time it arrives. Connection changes (2) and notification clicks (5) are only logged.
 * Pass-through messages (3) and received notifications (4) are forwarded to the registered push
 * sink, cast to Ht, as TRANSMISSION and NOTIFICATION events carrying messageId and payload, plus
 * extra for notifications.
 */
package com.lt.plugin.ht;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lt.plugin.PluginBuilder;
import com.lt.plugin.PluginRegistry;

public class HtReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance Android creates per broadcast; it is set
     * on the first registration event and never cleared here.
     */
    public static boolean initialized;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared first, so a broadcast with a null action is rejected instead of
        // throwing.
        if (!"com.baidu.techain.push.action.PUSH_EVENT".equals(intent.getAction())) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // A missing event_type reads as -1, which reaches the default branch and is ignored.
        int type = bundle.getInt("event_type", -1);
        switch (type) {
            case 1:  // 初始化成功
                String pushUid = bundle.getString("push_uid");
                Log.d("YM-HT", "receive TYPE_REGISTRATION, uid=" + pushUid);
                // Only the first registration sets the flag; later registrations still log the uid
                // but change nothing.
                if (!initialized) {
                    initialized = true;
                    Log.d("YM-HT", "初始化成功");
                }
                break;
            case 2:    // 在线状态变化
                boolean connectStatus = bundle.getBoolean("conn_status");
                Log.d("Push_Demo", "receive TYPE_CONNECTION, status=" + connectStatus);
                Log.d("YM-HT", "在线状态变化, 当前状态为：" + connectStatus);
                break;
            case 3:  // 透传消息接收
                String transparent_msg_id = bundle.getString("id");
                String transparent_msg_des = bundle.getString("description");
                String transparent_content = bundle.getString("content");
                Log.d("YM-HT", "receive TYPE_MESSAGE_RECEIVED, id="
                        + transparent_msg_id + ", des=" + transparent_msg_des + ", content=" + transparent_content);
                // After logging, the message id and content are handed to the push sink as a
                // TRANSMISSION event; the description is logged but not forwarded.
                Log.d("YM-HT", "接收到透传消息, description=" + transparent_msg_des + ", content=" + transparent_content);
                ((Ht) PluginRegistry.getPushSink()).onPushEvent("TRANSMISSION", PluginBuilder.create(2)
                        .put("messageId", transparent_msg_id).put("payload", transparent_content));
                break;
            case 4: // 通知消息接收
                String notification_msg_id = bundle.getString("id");
                String notification_msg_title = bundle.getString("title");
                String notification_content = bundle.getString("content");
                Log.d("YM-HT", "receive TYPE_NOTIFICATION_RECEIVED, id=" + notification_msg_id
                        + ", title=" + notification_msg_title + ", content=" + notification_content);
                // The extra string is forwarded even when empty or absent; only its log line
                // depends on it having text.
                String ex = bundle.getString("extra");
                if (!TextUtils.isEmpty(ex)) {
                    Log.d("YM-HT", "TYPE_NOTIFICATION_RECEIVED extra="+ex);
                }
                ((Ht) PluginRegistry.getPushSink()).onPushEvent("NOTIFICATION", PluginBuilder.create(3)
                        .put("messageId", notification_msg_id).put("payload", notification_content).put("extra", ex));
                break;
            // A click is only logged; unlike cases 3 and 4, nothing reaches the push sink.
            case 5:   // 通知点击
                String notification_id = bundle.getString("id");
                String notification_title = bundle.getString("title");
                String notification_content2 = bundle.getString("content");
                Log.d("YM-HT", "receive TYPE_NOTIFICATION_OPENED, id=" + notification_id
                        + ", title=" + notification_title + ", content=" + notification_content2);
                String extra = bundle.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    Log.d("YM-HT", "TYPE_NOTIFICATION_RECEIVED extra="+extra);
                }
                break;
            default:
                break;
        }
    }
}
