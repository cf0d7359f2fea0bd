/*
 * Maps numeric permission types to Android permissions, requests them through PermissionUtils and
 * reports the outcome to callback as a JSON string. A grant gives {"result":1}; a denial gives
 * result 0 with a data array holding one status entry per denied type. When the first type is 3,
 * only the notification setting is checked and no request is made. callback and permissionTypes
 * must be set before requestPermissions is called.
 */
package selbera.permission;

import android.Manifest;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.lingku.xuanshang.core.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selbera.log.Logger;
import selbera.permissionutil.PermissionCallback;
import selbera.permissionutil.PermissionUtils;
import selbera.callback.ResultCallback;

public class PermissionRequester {

    public ResultCallback<String> callback;
    public int[] permissionTypes;    //1: phone state, 2: external storage, 3: notifications

    public BaseActivity activity;
    public boolean requesting;
    public boolean checked;

    public PermissionRequester(BaseActivity act) {
        activity = act;
    }

    public final void requestPermissions() {

        ArrayList<String> permissions = new ArrayList<>();
        // Type 2 adds both storage permissions; type 3 and unknown values add nothing to the list.
        for (int perType : permissionTypes) {
            if (perType == 1) {   //PHONE
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else if (perType == 2) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        // Only the first element selects the notification path, so an empty array throws
        // ArrayIndexOutOfBoundsException here. With {3, 1}, the phone permission is never
        // requested.
        if(permissionTypes[0] == 3){
            if(NotificationManagerCompat.from(activity.getApplicationContext()).areNotificationsEnabled()){
                callback.onResult("{\"result\":1}");
            }else{
                JSONObject jsonObject = new JSONObject();
                JSONArray dataArr = new JSONArray();
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("type",permissionTypes[0]);
                    // Disabled notifications are reported with -2, the same code used below for a
                    // denial without a rationale.
                    dataObj.put("status", -2);
                    dataArr.put(dataObj);
                    jsonObject.put("result", 0);
                    jsonObject.put("data", dataArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onResult(jsonObject.toString());
            }
            return;
        }

        requesting = true;
        PermissionUtils.request(activity, permissions.toArray(new String[0]), new PermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean isAll) {
                JSONObject jsonObject = new JSONObject();
                JSONArray dataArr = new JSONArray();

                try {
                    for (int perType : permissionTypes) {
                        // Each type is matched against the denied list through a single
                        // permission. Type 2 matches only the write-storage permission, so a
                        // denial of just the read permission adds no entry.
                        String perStr = "";
                        if (perType == 1) {
                            perStr =  Manifest.permission.READ_PHONE_STATE;
                        } else if (perType == 2) {
                            perStr = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }

                        for (String denied : permissions){
                            if(denied.equals(perStr)){
                                JSONObject dataObj = new JSONObject();
                                dataObj.put("type",perType);
                                // Below API 23 the entry carries only its type and no status.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    // Status is -1 when the activity reports that a rationale
                                    // should be shown, and -2 otherwise.
                                    if(activity.shouldShowRequestPermissionRationale(denied)){
                                        dataObj.put("status", -1);
                                    }else{
                                        dataObj.put("status", -2);
                                    }
                                }

                                dataArr.put(dataObj);
                                // The break adds at most one entry per type, even if the denied
                                // list repeats a permission.
                                break;
                            }
                        }
                    }

                    jsonObject.put("result", 0);
                    jsonObject.put("data", dataArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String s = jsonObject.toString();
                Logger.print(s);
                callback.onResult(s);

            }

            @Override
            public void onGranted() {
                // Any grant reports plain success, with no per-type data.
                callback.onResult("{\"result\":1}");
            }
        });
    }
}
