package com.lingku.xuanshang.core.ui.base;

import android.app.Activity;

import selbera.permissionutil.PermissionUtils;

// The app's base activity: hands the system's permission answer on to PermissionUtils.
public class BaseActivity extends Activity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
