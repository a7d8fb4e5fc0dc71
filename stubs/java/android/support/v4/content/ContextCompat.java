/*
 * Stand-in for the support library (com.android.support:support-v4), which multipicker needs and
 * no registry here serves: only the members that multipicker calls.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // This needs API 23, unlike the library's, which also works on older platforms.
        return context.checkSelfPermission(permission);
    }
}
