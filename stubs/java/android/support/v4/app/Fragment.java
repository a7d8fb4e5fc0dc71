/*
 * Stand-in for the support library (com.android.support:support-v4), which multipicker needs and
 * no registry here serves: only the members that multipicker calls.
 */
package android.support.v4.app;

import android.content.Intent;

/** A support Fragment; this app hands multipicker its Activity, never one of these. */
public class Fragment {
    /**
     * This is never set, so getActivity always gives null, unlike a support Fragment, which gives
     * its Activity once attached.
     */
    private FragmentActivity host;

    public final FragmentActivity getActivity() {
        return host;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }
}
