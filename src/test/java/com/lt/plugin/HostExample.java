/*
 * Drives plug-ins by reflection from a script. Each line splits into a name and a JSON argument.
 * Each plug-in class is created once and kept by name, so later calls share its state. Every
 * public three-argument method of the given name is then invoked with the page and a printing
 * callback. After each call, the run answers or opens whatever screen was started, then pumps the
 * main looper until the callback fires or about a second passes.
 */
package com.lt.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start: does the host app's part under Robolectric. It opens the host's page, registers the contacts stand-in,
 * grants the contacts permissions as a user would, then runs the file named by -Dcalls, one call a line:
 * "Plugin.method {json}" calls that plug-in, and "push {extras}" sends the push service's broadcast. Each answer is
 * printed as "Plugin.method -> code data"; a screen that a call starts is opened and its texts printed; the contact
 * picker is answered with the contact of -Dpick=ID, or cancelled without it.
 * Run: mvn -q test -Dtest=HostExample -Dcalls=FILE [-Dpick=ID]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // Registered before any call, so queries on the contacts authority reach
        // ContactsProvider's SQLite tables.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        PluginActivity page = Robolectric.buildActivity(PluginActivity.class).setup().get();
        // With both permissions granted, checkPermissions answers at once, and no permission
        // request is started that would need answering.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        Map<String, Object> plugins = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 2 keeps spaces inside the JSON: "Contact.add {name:'a b'}" gives
            // "Contact.add" and "{name:'a b'}".
            String[] parts = line.trim().split(" ", 2);
            // Blank lines trim to an empty first part and are skipped.
            if (parts[0].isEmpty()) continue;
            // A line with no argument calls with an empty object.
            JSONObject args = new JSONObject(parts.length > 1 ? parts[1] : "{}");
            if (parts[0].equals("push")) {
                Intent push = new Intent("com.baidu.techain.push.action.PUSH_EVENT");
                for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = args.get(key);
                    // Whole numbers that JSONObject parses as Integer stay int extras, as in
                    // {"event_type":3}. Everything else, booleans included, is sent as its string
                    // form.
                    if (value instanceof Integer) push.putExtra(key, (Integer) value);
                    else push.putExtra(key, String.valueOf(value));
                }
                page.sendBroadcast(push);
                // A push has no callback to mark it answered, so settle always runs its full 50
                // rounds here.
                settle(new boolean[]{false});
                continue;
            }
            // A word with no dot makes indexOf return -1, and substring throws, which ends the
            // run.
            String name = parts[0].substring(0, parts[0].indexOf('.'));
            // "VideoTx.addPlayer" gives name VideoTx and methodName addPlayer.
            String methodName = parts[0].substring(name.length() + 1);
            Object plugin = plugins.get(name);
            if (plugin == null) {
                // The package is the lowercased name, so Contact loads
                // com.lt.plugin.contact.Contact and Ht loads com.lt.plugin.ht.Ht.
                String pkg = name.equals("VideoTx") ? "videotx" : name.toLowerCase();
                // newInstance needs a public no-argument constructor.
                plugins.put(name, plugin = Class.forName("com.lt.plugin." + pkg + "." + name).newInstance());
            }
            // A one-element array, because the lambda may only capture an effectively final
            // variable but must still flag the answer.
            boolean[] answered = {false};
            PluginCallback callback = (code, data) -> {
                answered[0] = true;
                System.out.println(parts[0] + " -> " + code + " " + data);
            };
            // Every overload of that name with three parameters is invoked. If none exists,
            // nothing runs, and settle waits out its second.
            for (Method method : plugin.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == 3) {
                    method.invoke(plugin, args, page, callback);
                }
            }
            // Only the next recorded start is examined. Reading it also removes it, so it is not
            // handled again after a later call.
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started != null && Intent.ACTION_PICK.equals(started.getAction())) {
                String pick = System.getProperty("pick");
                shadowOf(page).receiveResult(started, pick == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        pick == null ? null : new Intent().setData(ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, Long.parseLong(pick))));
            } else if (started != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                        started.getComponent().getClassName());
                // The screen is built from the started intent itself, so it reads the same extras
                // as it would on a device.
                Activity activity = Robolectric.buildActivity(screen, started).setup().get();
                StringBuilder texts = new StringBuilder();
                collectTexts(activity.getWindow().getDecorView(), texts);
                System.out.println(screen.getSimpleName() + " shows:" + texts);
            }
            // Waits here even when a screen was opened, since a call may still answer on a later
            // looper turn.
            settle(answered);
        }
    }

    /** Runs the main looper until the call is answered or a second has passed (Contact reads off the main thread). */
    private static void settle(boolean[] answered) throws InterruptedException {
        // At most 50 rounds of 20 ms each. Idling runs the tasks queued on the main looper, and
        // the sleep gives background threads time to post theirs.
        for (int i = 0; i < 50 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed, each as " [text]", so two labels give " [A] [B]".
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
