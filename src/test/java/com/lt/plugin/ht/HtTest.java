/*
 * Checks that push broadcasts reach the page through Ht. After init, broadcasts of the push action
 * with event types 3 and 4 become TRANSMISSION and NOTIFICATION answers, while type 5 and any
 * other action produce nothing.
 */
package com.lt.plugin.ht;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lt.plugin.PluginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Built in the field initializer, so each test method gets its own page.
     */
    private final PluginActivity page = Robolectric.buildActivity(PluginActivity.class).setup().get();

    /** Sends a broadcast as the push service would. */
    private void push(String action, int type) {
        // The extras follow the type, so type 3 sends id "m3" and content "c3", which makes each
        // answer traceable to its broadcast.
        page.sendBroadcast(new Intent(action).putExtra("event_type", type).putExtra("id", "m" + type)
                .putExtra("title", "t").putExtra("content", "c" + type).putExtra("extra", "x"));
        // Idling the main looper delivers the broadcast before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesAndNotificationsReachThePage() throws Exception {
        new Ht().init(new JSONObject(), page, (code, data) -> answers.add(data));
        String action = "com.baidu.techain.push.action.PUSH_EVENT";
        push(action, 3);
        push(action, 4);
        push(action, 5);
        push("other.action", 3);
        assertEquals(2, answers.size());
        JSONObject message = new JSONObject(answers.get(0));
        assertEquals("TRANSMISSION", message.getString("event"));
        // The message data carries only messageId and payload, without the extra.
        assertEquals("{\"messageId\":\"m3\",\"payload\":\"c3\"}", message.getJSONObject("data").toString());
        JSONObject notification = new JSONObject(answers.get(1));
        assertEquals("NOTIFICATION", notification.getString("event"));
        JSONObject data = notification.getJSONObject("data");
        assertEquals(Arrays.asList("m4", "c4", "x"),
                Arrays.asList(data.getString("messageId"), data.getString("payload"), data.getString("extra")));
    }
}
