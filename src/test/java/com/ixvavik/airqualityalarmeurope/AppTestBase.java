/*
 * Sets up every test in this package the same way and gives them shared helpers. Before each test
 * it starts the local test server, fetches the application and makes AsyncTasks run inline. It
 * also registers Picasso's content provider. After each test it stops the server and clears
 * Picasso's static singleton, so the next test builds a Picasso bound to its own application. The
 * helpers read plain and encrypted preferences, backdate the trial, seed a Madrid forecast, and
 * find views by resource name or by the text they show.
 */
package com.ixvavik.airqualityalarmeurope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavik.airqualityalarmeurope.standin.ServerStandIn;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test with the server stand-in on loopback, Picasso's provider installed as the host
 * would, and AsyncTasks run at once on the calling thread (their results still go through the main
 * looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created fresh for each test. Tests query it for the paths requested and the forms posted.
     */
    protected ServerStandIn server;
    protected Application app;

    @Before
    public void startHost() {
        server = ServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // With an inline executor, doInBackground runs on the calling thread. Tests therefore need
        // no waiting on background threads, only an idle of the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Picasso takes its context from this provider, under the package name followed by
        // ".com.squareup.picasso". Without it, loading a map image would have no context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixvavik.airqualityalarmeurope.com.squareup.picasso");
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
        // Picasso keeps its instance in a static field. Resetting it through reflection stops the
        // next test from reusing a dispatcher and cache built on the previous application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    protected static void idle() {
        // Runs everything queued on the paused main looper up to the current virtual time, without
        // advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets Picasso's background work finish: its dispatcher holds results about 200 ms.
     */
    protected static void idleForPicasso() throws InterruptedException {
        // Each of the 20 rounds sleeps 50 ms of real time for Picasso's threads, then advances the
        // looper 250 ms, past the 200 ms hold. That is about 1 s of wall time and 5 s of looper
        // time in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    protected String pref(String key) {
        // Returns null when the key is absent, so tests can tell an unset value from an empty
        // string.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    protected EncryptedPreferences securePrefs() {
        // Opens the encrypted store "preferencias" that the app writes. It is used to read
        // counters, the serial and the trial start.
        return new EncryptedPreferences(app, "preferencias", "PLACEHOLDER_SECRET_KEY", true);
    }

    /**
     * Moves the trial's start back past its end.
     */
    protected void expireTrial() {
        // The 24L makes the product long. With 30 trial days, for example, 31 × 86,400,000 =
        // 2,678,400,000 ms, which is beyond the int limit of 2,147,483,647.
        long start = System.currentTimeMillis() - (AirQualityHelper.TRIAL_DAYS + 1) * 24L * 60 * 60 * 1000;
        // Stored as a decimal string of epoch milliseconds, the form the trial check reads back.
        securePrefs().putValue("fecha_inicio_prueba", start + "");
    }

    /**
     * The user's place set to Madrid, and its forecast downloaded as the background refresh does.
     */
    protected void placeInMadrid() {
        // Coordinates are stored as strings, rounded to two places as the app stores them.
        Utils.setStringPref(app, "lat", "40.42");
        Utils.setStringPref(app, "lon", "-3.7");
        Utils.refreshLevels(app);
        Utils.refreshForecast(app);
    }

    protected String resourceName(int id) {
        // Id 0 means the drawable was not created from a resource. Returning null avoids the
        // NotFoundException that getResourceEntryName throws for 0.
        return id == 0 ? null : app.getResources().getResourceEntryName(id);
    }

    protected String iconOf(View view) {
        // Names the drawable resource the ImageView was given, for example "level_3" or "candado".
        return resourceName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
    }

    protected String backgroundOf(View view) {
        return resourceName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    /**
     * The view showing text, searched below root.
     */
    protected static TextView findText(View root, String text) {
        // A depth-first search in child order that returns the first match. contentEquals compares
        // the whole text, so a longer label containing the text does not match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The row (the nearest clickable view) that shows text.
     */
    protected static View rowOf(View root, String text) {
        // The text must be shown somewhere below root, and one of its ancestors must have a click
        // listener. The walk climbs parents until it reaches that ancestor, for example a list
        // card.
        View row = findText(root, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    protected static void clickRow(View root, String text) {
        rowOf(root, text).performClick();
        // Idles so the work the click posted, such as opening a dialog or saving, has finished
        // before the caller checks.
        idle();
    }
}
