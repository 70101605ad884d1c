// Stand-in for the host app's page activity: its content is an AbsoluteLayout page that plug-ins put views on;
// it asks Android for permissions and hands activity results to one listener.
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

public class PluginActivity extends Activity {
    private AbsoluteLayout page;
    private ActivityResultListener activityResultListener;
    private ResultCallback<Boolean, Boolean> pendingPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(page = new AbsoluteLayout(this));
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        page.addView(view, params);
    }

    public void removeView(int id) {
        View view = page.findViewById(id);
        if (view != null) page.removeView(view);
    }

    public void requestPermission(PermissionCallback callback, int reasonRes, String[] permissions) {
        checkPermissions((ok, never) -> {
            if (!ok) Toast.makeText(this, reasonRes, Toast.LENGTH_LONG).show();
            callback.onResult(ok);
        }, permissions);
    }

    public void checkPermissions(ResultCallback<Boolean, Boolean> callback, String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermission = callback;
                requestPermissions(permissions, 1);
                return;
            }
        }
        callback.onResult(true, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean ok = grantResults.length > 0;
        for (int result : grantResults) ok &= result == PackageManager.PERMISSION_GRANTED;
        ResultCallback<Boolean, Boolean> callback = pendingPermission;
        pendingPermission = null;
        if (callback != null) callback.onResult(ok, false);
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) activityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    public interface PermissionCallback {
        void onResult(boolean agree);
    }
}
