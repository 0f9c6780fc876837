/*
 * Stand-in for the support library's AppCompatCallback: only the type that
 * AppCompatDelegate.create takes; nothing calls into it.
 */
package android.support.v7.app;

public interface AppCompatCallback {
}
