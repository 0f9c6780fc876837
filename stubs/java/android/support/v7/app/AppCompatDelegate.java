/*
 * Stand-in for the support library's AppCompatDelegate: puts content into the activity's
 * framework window and takes the action bar and menus from it. The lifecycle calls have
 * nothing left to do, as the framework Activity already handles its window action bar.
 * It never calls the activity's own setContentView, getMenuInflater or invalidateOptionsMenu,
 * because the activity forwards those here.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {

    private final Activity activity;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return new AppCompatDelegate(activity);
    }

    // The framework inflater builds the framework widgets itself, so there is nothing to install.
    public void installViewFactory() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onPostResume() {
    }

    // Activity.onTitleChanged already gives the title to the window and its action bar.
    public void setTitle(CharSequence title) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = activity.getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    // As Activity.setContentView does: the content goes into the window, then getActionBar()
    // sets up the window's action bar.
    public void setContentView(int layoutResID) {
        activity.getWindow().setContentView(layoutResID);
        activity.getActionBar();
    }

    public void setContentView(View view) {
        activity.getWindow().setContentView(view);
        activity.getActionBar();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
        activity.getActionBar();
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
        activity.getActionBar();
    }

    public MenuInflater getMenuInflater() {
        return new MenuInflater(activity);
    }

    public void invalidateOptionsMenu() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }
}
