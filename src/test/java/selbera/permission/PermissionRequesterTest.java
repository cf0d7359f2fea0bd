/*
 * Robolectric tests of PermissionRequester, driven through a real BaseActivity so that answers
 * reach it through PermissionUtils. Each test sets permissionTypes and a callback that collects
 * the reported JSON strings, then calls requestPermissions. Where the system is asked, answer
 * replays the shadow's last request with every permission granted or every one denied. The
 * expected strings show result 1 on success and result 0 with a per-type status list on denial.
 */
package selbera.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lingku.xuanshang.core.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    /**
     * Types 1 and 2 together must ask exactly these three permissions in this order; answer
     * asserts it.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private BaseActivity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Writes the fields directly; every string the callback receives is appended to results in
     * order.
     */
    private PermissionRequester requester(int... types) {
        PermissionRequester requester = new PermissionRequester(activity);
        requester.permissionTypes = types;
        requester.callback = results::add;
        return requester;
    }

    // Answers the last request as the system would, through the activity.
    private void answer(int grant) {
        // Null when nothing was requested, which makes the next line throw, so call this only
        // after a request reached the system.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        int[] grants = new int[ASKED.length];
        Arrays.fill(grants, grant);
        // Going through the activity rather than PermissionUtils also checks that BaseActivity
        // forwards the answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    @Test
    public void grantedRequestReportsResultOne() {
        requester(1, 2).requestPermissions();
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("{\"result\":1}"), results);
    }

    @Test
    public void deniedRequestReportsStatusByRationale() {
        // Only the phone permission gets a rationale flag; the expected output shows that as
        // status -1 for type 1, while type 2 gets -2.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        requester(1, 2).requestPermissions();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("{\"result\":0,\"data\":[{\"type\":1,\"status\":-1},{\"type\":2,\"status\":-2}]}"),
                results);
    }

    @Test
    public void alreadyGrantedReportsAtOnceWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(ASKED);
        requester(1, 2).requestPermissions();
        // No request reached the system, so the result came from the already-granted check.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("{\"result\":1}"), results);
    }

    @Test
    public void notificationsAreReadNotAsked() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        requester(3).requestPermissions();
        // The first call ran with the shadow's default notification state and reported success;
        // disabling notifications makes the second report status -2.
        shadowOf(manager).setNotificationsEnabled(false);
        requester(3).requestPermissions();
        // Neither call made a permission request, so type 3 is judged from the notification
        // manager alone.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("{\"result\":1}", "{\"result\":0,\"data\":[{\"type\":3,\"status\":-2}]}"), results);
    }
}
