// Stand-in for the support-v13 library's android.support.v13.app.FragmentCompat (support-v13 is not
// served): permission requests on the framework android.app.Fragment, answered by the system through
// the fragment's onRequestPermissionsResult.
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Forwards directly with no API-level check, unlike support-v13.
        fragment.requestPermissions(permissions, requestCode);
    }
}
