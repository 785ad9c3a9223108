// Stand-in for the support library's FragmentActivity (obfuscated as a.b.g.a.g): an Activity whose
// fragments ask for permissions with their index in the upper 16 bits of the request code.
package a.b.g.a;

import android.app.Activity;

import java.util.List;

public class g extends Activity {
    // Set while a fragment's permission request is being made
    public boolean h_3;

    public FragmentManager c() {
        return new FragmentManager(getFragmentManager());
    }

    // The fragment's index, as used in its permission request code
    public int a(Fragment fragment) {
        return c().a().indexOf(fragment);
    }

    // Refuses a request code wider than 16 bits
    public static void b(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The upper 16 bits name the fragment that asked, plus one
        int index = (requestCode >> 16) - 1;
        List<Fragment> fragments = c().a();
        if (index >= 0 && index < fragments.size()) {
            fragments.get(index).a(requestCode & 0xffff, permissions, grantResults);
        }
    }
}
