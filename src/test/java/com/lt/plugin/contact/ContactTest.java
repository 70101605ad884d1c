/*
 * Exercises Contact against ContactsProvider under Robolectric. Each test registers a fresh
 * provider, builds a page and grants the contacts permissions, then calls Contact's methods by
 * reflection with a callback that records each (code, data) pair. The tests cover adding and
 * listing, deleting by id and the error for a missing id, the picker's chosen contact and its
 * cancellation, and the answers when permissions are refused.
 */
package com.lt.plugin.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;

import com.android.providers.contacts.ContactsProvider;
import com.lt.plugin.JsonUtils;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.contact.model.ContactInfo;
import com.lt.plugin.contact.model.ContactInfoList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * One array serves both granting in setUp and denying in the permission test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private final Contact contact = new Contact();
    /**
     * Cleared at each call, so index 0 is always the first answer to the latest call.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private PluginActivity page;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        page = Robolectric.buildActivity(PluginActivity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Calls a page method the way the host does and waits for its answer, which "all" sends from another thread. */
    private Object[] call(String method, String json) throws Exception {
        answers.clear();
        // getMethod needs the exact parameter types, so the method must take a CallbackContext as
        // its third parameter.
        Contact.class.getMethod(method, JSONObject.class, PluginActivity.class, com.lt.plugin.CallbackContext.class)
                .invoke(contact, new JSONObject(json), page, (com.lt.plugin.CallbackContext) (code, data) ->
                        answers.add(new Object[]{code, data}));
        // Polls up to 100 times at 10 ms and stops at the first answer.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null means no answer came within the wait. The permission test relies on this to show
        // that a request is still pending.
        return answers.isEmpty() ? null : answers.get(0);
    }

    private ContactInfoList all() throws Exception {
        // Index 1 is the data string. A call that never answers would make this throw.
        return JsonUtils.fromJson((String) call("all", "{}")[1], ContactInfoList.class);
    }

    @Test
    public void addAllAndDelete() throws Exception {
        // Code 0 means success, and the phones keep the order they were given in.
        assertEquals(0, call("add", "{name:'张三',phones:['10086','10010'],emails:['z@a.cn']}")[0]);
        call("add", "{name:'李四',phones:['95555'],emails:['l@a.cn']}");
        ContactInfoList list = all();
        assertEquals(2, list.size());
        ContactInfo zhang = list.get(0);
        assertEquals("张三", zhang.name);
        assertEquals(Arrays.asList("10086", "10010"), zhang.phones);
        assertEquals(Arrays.asList("z@a.cn"), zhang.emails);
        assertEquals("李四", list.get(1).name);

        // The delete uses the id just read back from all().
        assertEquals(0, call("delete", "{contactId:'" + zhang.contactId + "'}")[0]);
        list = all();
        assertEquals(1, list.size());
        assertEquals(Arrays.asList("95555"), list.get(0).phones);
        // Without contactId, delete answers code 1 with a message instead of deleting.
        assertEquals(Arrays.asList(1, "缺少 contactId"), Arrays.asList(call("delete", "{}")));
    }

    @Test
    public void pickAnswersThePickedContactOrNullWhenCancelled() throws Exception {
        call("add", "{name:'王五',phones:['12345']}");
        String id = all().get(0).contactId;
        call("pick", "{}");
        // pick answers nothing at first. It starts an ACTION_PICK screen, and the answer comes
        // only with that screen's result.
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        answers.clear();
        // receiveResult delivers the result directly, so the answer is already recorded without
        // idling the looper.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id))));
        ContactInfo picked = JsonUtils.fromJson((String) answers.get(0)[1], ContactInfo.class);
        assertEquals("王五", picked.name);
        assertEquals(Arrays.asList("12345"), picked.phones);

        call("pick", "{}");
        answers.clear();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pick answers code 0 with null data, not an error.
        assertEquals(Arrays.asList(0, null), Arrays.asList(answers.get(0)));
    }

    /** Refuses the permission request that is showing, as a user would. */
    private void refuse() {
        // The permission request is recorded as a started activity, which is answered like any
        // other.
        Intent request = shadowOf(page).getNextStartedActivity();
        // A single denied result is enough for PluginActivity to count the whole request as
        // refused.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void refusedPermissionsAnswerNullOrAnError() throws Exception {
        // With the permissions denied, every call first raises a permission request.
        shadowOf(page.getApplication()).denyPermissions(PERMISSIONS);
        // Null because the call is still waiting for the permission answer.
        assertNull(call("all", "{}"));
        refuse();
        // A refused read-all answers code 0 with null data.
        assertEquals(Arrays.asList(0, null), Arrays.asList(answers.get(0)));

        assertNull(call("add", "{name:'赵六'}"));
        refuse();
        // A refused add answers code 1 with a message.
        assertEquals(Arrays.asList(1, "没有权限"), Arrays.asList(answers.get(0)));
    }
}
