/*
 * Stand-in for the support library's NavUtils: navigates up to the parent activity declared in
 * the manifest, through the framework Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class NavUtils {

    public static void navigateUpFromSameTask(Activity activity) {
        activity.navigateUpTo(activity.getParentActivityIntent());
    }
}
