// Stand-in for the support library's FragmentActivity: an Activity whose fragments ask for
// permissions with their index in the upper 16 bits of the request code.
package android.support.v4.app;

import android.app.Activity;

import java.util.List;

public class FragmentActivity extends Activity {
    // Set while a fragment's permission request is being made
    public boolean mRequestedPermissionsFromFragment;

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    // The fragment's index, as used in its permission request code
    public int allocateRequestIndex(Fragment fragment) {
        return getSupportFragmentManager().getFragments().indexOf(fragment);
    }

    // Refuses a request code wider than 16 bits
    public static void checkForValidRequestCode(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The upper 16 bits name the fragment that asked, plus one
        int index = (requestCode >> 16) - 1;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (index >= 0 && index < fragments.size()) {
            fragments.get(index).onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
    }
}
