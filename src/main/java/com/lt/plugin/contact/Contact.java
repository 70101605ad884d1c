/*
 * Bridges plugin calls to the Android contacts provider and answers each through PluginResult,
 * with code 0 for results and 1 for errors. Adding and deleting contacts build
 * ContentProviderOperation batches once WRITE_CONTACTS is granted, and send them through
 * applyBatch. Picking and reading all contacts first ask for READ_CONTACTS through
 * requestPermission. Picking then launches the system picker and reads the chosen row in
 * onActivityResult. Reading all contacts walks the provider on a worker thread. Both build
 * ContactInfo objects through readContact and answer through sendResult, which clears the shared
 * request fields.
 */
package com.lt.plugin.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lt.plugin.CallbackContext;
import com.lt.plugin.JsonUtils;
import com.lt.plugin.PermissionAwarePlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginLifecycle;
import com.lt.plugin.PluginResult;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.contact.model.ContactDeleteParams;
import com.lt.plugin.contact.model.ContactInfo;
import com.lt.plugin.contact.model.ContactInfoList;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Contacts plugin. Picking and reading all contacts share the pluginContext and callback fields,
 * so only one such request can be pending at a time; a second call overwrites the first, whose
 * callback is then never answered, except that a read of all contacts already running still
 * answers its own caller.
 */
public class Contact implements PluginLifecycle, PermissionAwarePlugin, PluginActivity.ActivityResultListener {

    /**
     * Set by requestReadAll and requestPick and cleared by sendResult; getContactFromUri and
     * readContact read their content resolver from it, so they depend on a request being pending.
     */
    private PluginActivity pluginContext;
    /**
     * The pending pick or read-all caller; sendResult answers it and then nulls it.
     */
    private CallbackContext callback;
    /**
     * Tags the picker launch so onActivityResult can tell its result apart from any other activity
     * result routed to this listener.
     */
    private final static int REQUEST_CODE = 1123;
    private final String[] readPermissions = {Manifest.permission.READ_CONTACTS};
    private final String[] writePermissions = {Manifest.permission.WRITE_CONTACTS};

    /**
     * A null parse of the arguments is answered with code 1. Otherwise the single contact is
     * wrapped in a list so that it goes down the same insertContacts path as a batch would.
     */
    public void add(JSONObject args, PluginActivity context, CallbackContext callback) {
        ContactInfo contact = JsonUtils.fromJson(args.toString(), ContactInfo.class);
        if (contact == null) {
            PluginResult.send(1, "参数错误", callback);
            return;
        }
        ContactInfoList contactInfos = new ContactInfoList();
        contactInfos.add(contact);
        insertContacts(contactInfos, context, callback);
    }

    /**
     * Replies with code 1 without reading its arguments.
     */
    public void adds(JSONObject args, PluginActivity context, CallbackContext callback) {
        PluginResult.send(1, "暂不支持", callback);
    }

    public void all(JSONObject args, PluginActivity context, CallbackContext callback) {
        requestReadAll(context, callback);
    }

    /**
     * Needs a parsable object with a non-empty contactId; each failed check answers code 1 and
     * stops before any permission prompt.
     */
    public void delete(JSONObject args, PluginActivity context, CallbackContext callback) {
        ContactDeleteParams deleteContact = JsonUtils.fromJson(args.toString(), ContactDeleteParams.class);
        if (deleteContact == null) {
            PluginResult.send(1, "参数错误", callback);
            return;
        }
        if (TextUtils.isEmpty(deleteContact.contactId)) {
            PluginResult.send(1, "缺少 contactId", callback);
            return;
        }
        // Only isOk decides the branch; isNever is not consulted, so a permanent refusal gets the
        // same code 1 reply as a one-time refusal.
        context.checkPermissions(new ResultCallback<Boolean, Boolean>() {
            @Override
            public void onResult(Boolean isOk, Boolean isNever) {
                if (isOk) {
                    // Two deletes go into one batch, both filtered on the contact_id column with
                    // the id as a bound argument. For contactId "42", the selection is
                    // contact_id=? with argument "42", applied first to RawContacts and then to
                    // Data.
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    operations.add(
                            ContentProviderOperation.newDelete(
                                    ContactsContract.RawContacts.CONTENT_URI)
                                    .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?",
                                            new String[]{deleteContact.contactId})
                                    .build());
                    operations.add(ContentProviderOperation.newDelete(
                            ContactsContract.Data.CONTENT_URI).withSelection(
                            ContactsContract.RawContacts.CONTACT_ID + "=?",
                            new String[]{deleteContact.contactId}).build());
                    // applyBatch sends the success or failure reply itself, so no further reply is
                    // sent here.
                    applyBatch(operations, context, callback);
                } else {
                    PluginResult.send(1, "没有权限", callback);
                }
            }
        }, writePermissions);

    }


    /**
     * Replies with code 1 without reading its arguments.
     */
    public void update(JSONObject args, PluginActivity context, CallbackContext callback) {
        PluginResult.send(1, "暂不支持", callback);
    }

    public void pick(JSONObject jsonObject, PluginActivity context, CallbackContext callback) {
        requestPick(context, callback);
    }

    @Override
    public void requestReadAll(PluginActivity context, CallbackContext callback) {
        this.pluginContext = context;
        this.callback = callback;
        context.requestPermission(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean agree) {
                if (!agree) {
                    sendResult(null);
                    return;
                }
                readAllContacts();
            }
        }, R.string.plugin_contact_n, readPermissions);
    }

    /**
     * Reads every row of the Contacts table, turning each row into a ContactInfo through
     * readContact.
     */
    private void readAllContacts() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The query runs off the main thread; the result is posted back to the main looper, so
        // sendResult and the callback always run on the main thread.
        // Taken here, as a pick may replace or clear the fields while the query runs.
        final PluginActivity context = pluginContext;
        final CallbackContext readCallback = callback;
        // A fresh single-thread executor is made per call. Calling shutdown right after execute
        // still lets the queued task run to the end, after which the thread exits.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                // Stays null until some row yields a contact, so an empty provider or a null
                // cursor is answered with null data rather than an empty JSON array.
                ContactInfoList contactInfoList = null;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContactInfo contactInfo = readContact(cursor);
                        if (contactInfo != null) {
                            if (contactInfoList == null) contactInfoList = new ContactInfoList();
                            contactInfoList.add(contactInfo);
                        }
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // The JSON is built on the worker thread, so only a string crosses to the main
                // thread.
                final String result = contactInfoList == null ? null : JsonUtils.toJson(contactInfoList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the shared callback is still this read's callback, sendResult answers
                        // it and clears the shared fields. If a newer request has replaced it,
                        // this read answers its own captured callback directly and leaves the
                        // newer request's fields alone.
                        if (callback == readCallback) sendResult(result);
                        else PluginResult.send(0, result, readCallback);
                    }
                });
            }
        });
        executorService.shutdown();
    }

    /**
     * For each contact, adds one RawContacts insert followed by that contact's Data rows, then
     * applies the whole list as one batch after WRITE_CONTACTS is granted. Null entries in the
     * list are skipped.
     */
    private void insertContacts(ContactInfoList contactInfos, PluginActivity pluginActivity, CallbackContext callback) {
        pluginActivity.checkPermissions(new ResultCallback<Boolean, Boolean>() {
            @Override
            public void onResult(Boolean isOk, Boolean isNever) {
                if (isOk) {
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    for (ContactInfo cf : contactInfos) {
                        if (cf == null) continue;
                        // ACCOUNT_TYPE and ACCOUNT_NAME are set to null, so the raw contact is not
                        // tied to any sync account.
                        ContentProviderOperation.Builder builder = ContentProviderOperation
                                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                        ops.add(builder.build());
                        // Must run after the raw contact insert has been added, because the Data
                        // rows take their RAW_CONTACT_ID from an earlier operation's result.
                        fillContactValues(cf, ops);
                    }
                    applyBatch(ops, pluginActivity, callback);
                } else {
                    PluginResult.send(1, "没有权限", callback);
                }
            }
        }, writePermissions);
    }


    /**
     * Each non-empty field becomes its own Data insert. Each insert takes its RAW_CONTACT_ID by
     * back-reference from the result of operation index 0, which in the batch built by add is the
     * single raw contact insert. For example, name "Ann" with phones ["555", ""] and no emails
     * adds two rows after the raw insert: one StructuredName row and one Phone row. The empty
     * phone is skipped, giving three operations in all.
     */
    private void fillContactValues(ContactInfo info, ArrayList<ContentProviderOperation> ops) {
        // A null contact or list adds nothing.
        if (info == null || ops == null) return;
        if (!TextUtils.isEmpty(info.name)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            info.name).build());
        }
        // Family, middle and given names each go in a separate StructuredName row rather than as
        // extra columns on the display-name row.
        if (!TextUtils.isEmpty(info.familyName)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                            info.familyName).build());
        }
        if (!TextUtils.isEmpty(info.middleName)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                            info.middleName).build());
        }
        if (!TextUtils.isEmpty(info.givenName)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            info.givenName).build());
        }
        // Empty or null strings inside the list are skipped one by one, without stopping the loop.
        if (info.phones != null && info.phones.size() > 0) {
            for (String num : info.phones) {
                if (!TextUtils.isEmpty(num)) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    num)
                            .build());
                }

            }
        }
        // Each address is stored in the Email DATA column; no email type is set.
        if (info.emails != null && info.emails.size() > 0) {
            for (String email : info.emails) {
                if (!TextUtils.isEmpty(email)) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                                    email)
                            .build());
                }
            }
        }
    }

    /**
     * Runs every operation in a single applyBatch call on the thread that delivered the permission
     * result. Success is answered with sendOk and null data. Any exception is printed and answered
     * with code 1 and the exception's message.
     */
    private void applyBatch(ArrayList<ContentProviderOperation> ops, PluginActivity activity, CallbackContext callback) {
        try {
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            PluginResult.sendOk((String) null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            PluginResult.send(1, e.getMessage(), callback);
        }
    }

    /**
     * Always answers with code 0, even when result is null for a refusal or cancel. It then clears
     * both fields so that a later call cannot reuse this request's callback or context.
     */
    private void sendResult(String result) {
        PluginResult.send(0, result, callback);
        callback = null;
        pluginContext = null;
    }

    @Override
    public void requestPick(PluginActivity context, CallbackContext callback) {
        this.pluginContext = context;
        this.callback = callback;
        context.setActivityResultListener(this);
        context.requestPermission(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean agree) {
                if (!agree) {
                    sendResult(null);
                    return;
                }
                startPicker();
            }
        }, R.string.plugin_contact_n, readPermissions);
    }

    /**
     * ACTION_PICK with the Contacts CONTENT_TYPE asks for one contact, returned as a content URI
     * in the result intent's data.
     */
    private void startPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setType(ContactsContract.Contacts.CONTENT_TYPE);
        pluginContext.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes return early and leave the listener registered.
        if (requestCode != REQUEST_CODE) return;
        // Unregisters the listener before replying, so a later activity result does not reach this
        // object.
        pluginContext.setActivityResultListener(null);
        if (resultCode == Activity.RESULT_OK) {
            // A URI that matches no row, or a row without an _ID column, yields null and is
            // answered as null data.
            ContactInfo contactInfo = getContactFromUri(intent.getData());
            sendResult(contactInfo == null ? null : JsonUtils.toJson(contactInfo));
        } else {
            sendResult(null);
        }
    }

    /**
     * Queries the picked URI and reads only its first row. The finally block closes the cursor on
     * every path, including an early return from inside the try.
     */
    private ContactInfo getContactFromUri(Uri uri) {
        if (uri == null) return null;
        Cursor cursor = null;
        try {
            cursor = pluginContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return readContact(cursor);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null only when the cursor is null or has no _ID column, and readAllContacts skips
     * such rows. Name columns missing from the cursor become empty strings, while columns that are
     * present but hold null stay null.
     */
    private ContactInfo readContact(Cursor cursor) {
        if (cursor == null) return null;
        ContactInfo contactInfo;
        int id_column = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        if (id_column < 0) return null;
        contactInfo = new ContactInfo();
        try {
            contactInfo.contactId = cursor.getString(id_column);
            int display_name_column = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            contactInfo.name = display_name_column >= 0 ? cursor.getString(display_name_column) : "";
            // Falls back to a phone NUMBER column when the display name is empty, if the cursor
            // has one. For example, a row with an empty display name and number 555 gets name
            // "555".
            if (TextUtils.isEmpty(contactInfo.name)) {
                int data1 = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (data1 >= 0) {
                    contactInfo.name = cursor.getString(data1);
                }
            }
            int family_name_column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
            contactInfo.familyName = family_name_column >= 0 ? cursor.getString(family_name_column) : "";
            int middle_name_column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
            contactInfo.middleName = middle_name_column >= 0 ? cursor.getString(middle_name_column) : "";
            int given_name_column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
            contactInfo.givenName = given_name_column >= 0 ? cursor.getString(given_name_column) : "";
            // Once this line is reached, both lists exist, so a contact without phones or emails
            // serialises them as empty lists.
            contactInfo.phones = new ArrayList<>();
            contactInfo.emails = new ArrayList<>();
            int hasNumberIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            // The phone table is queried only when HAS_PHONE_NUMBER is present and above zero.
            // Emails are queried for every contact.
            if (hasNumberIndex >= 0 && cursor.getInt(hasNumberIndex) > 0) {
                // The selection is built by joining CONTACT_ID, "=" and contactId, the value read
                // from the _ID column, so for id 42 it reads contact_id=42.
                Cursor phoneCursor = pluginContext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" +
                                contactInfo.contactId, null, null);
                // moveToFirst followed by an isAfterLast loop visits every row once. Rows without
                // a NUMBER column are skipped, but the loop still advances past them.
                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                    while (!phoneCursor.isAfterLast()) {
                        int data1 = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        if (data1 >= 0) {
                            contactInfo.phones.add(phoneCursor.getString(data1));
                        }
                        phoneCursor.moveToNext();
                    }
                }
                if (phoneCursor != null && !phoneCursor.isClosed()) {
                    phoneCursor.close();
                }
            }
            Cursor emailCursor = pluginContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" +
                            contactInfo.contactId, null, null);
            if (emailCursor != null && emailCursor.moveToFirst()) {
                while (!emailCursor.isAfterLast()) {
                    int data1 = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    if (data1 >= 0) {
                        contactInfo.emails.add(emailCursor.getString(data1));
                    }
                    emailCursor.moveToNext();
                }
            }
            if (emailCursor != null && !emailCursor.isClosed()) {
                emailCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactInfo;

    }
}
