package selbera.permissionutil;

import java.util.List;

public interface PermissionCallback {
    // isAll is true when every permission asked for was denied.
    void onDenied(List<String> permissions, boolean isAll);

    void onGranted();
}
