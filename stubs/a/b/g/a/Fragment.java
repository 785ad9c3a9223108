// Stand-in for the support library's Fragment (obfuscated as a.b.g.a.Fragment): hands on to the
// framework's android.app.Fragment, mapping its lifecycle calls to the obfuscated names.
package a.b.g.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    // Set by fragments that have run their lifecycle code
    public boolean G;
    // The host, null while detached
    public Object s;
    // This fragment's loaders
    public f0 loaders;

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void b(Bundle savedInstanceState) {
    }

    public void v() {
    }

    public void y() {
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    public g e() {
        return (g) getActivity();
    }

    public Context h() {
        return getActivity();
    }

    public Resources n() {
        return getResources();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        s = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        s = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        y();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        v();
    }
}
