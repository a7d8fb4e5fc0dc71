/*
 * Stand-in for the support library (com.android.support:support-v4), which multipicker needs and
 * no registry here serves: only the members that multipicker calls.
 */
package android.support.v4.app;

import android.app.Activity;

/** The host of a support Fragment; this app hosts none. */
public class FragmentActivity extends Activity {
}
