/*
 * Stand-in for the support library's Fragment: the framework android.app.Fragment under the
 * support name; the activity's getFragmentManager() hosts it.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
