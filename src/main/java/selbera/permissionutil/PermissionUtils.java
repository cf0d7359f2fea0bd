/*
 * Runs one runtime permission request at a time: request stores the callback in a static field and
 * asks the system, then the activity forwards the answer to onRequestPermissionsResult, which
 * splits granted from denied and clears the stored callback. Only one callback is held, so a
 * second request made before the first answer replaces it.
 */
package selbera.permissionutil;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Answers with any other request code are ignored, so the activity's other requests pass
     * through untouched.
     */
    private static final int REQUEST_CODE = 0x5e1b;

    private static PermissionCallback pending;

    // Calls onGranted at once when every permission is already granted; otherwise asks the system
    // on the activity, whose onRequestPermissionsResult hands the answer on to this class.
    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pending = callback;
                // One missing permission is enough to ask again for the whole array, including
                // those already granted.
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        callback.onGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending;
        if(requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Cleared before the callback runs, so a repeated or late answer finds nothing and
        // returns.
        pending = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if(denied.isEmpty()) {
            callback.onGranted();
        } else {
            // Asking three and denying all three gives isAll true; denying one of three gives
            // false.
            callback.onDenied(denied, denied.size() == permissions.length);
        }
    }
}
