package com.tallatia.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the app under Robolectric against the platform stand-in, following the activities that it
 * starts as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public abstract class StandInTestBase {
    protected StandInApplication app;

    @Before
    public void setUpApp() {
        app = (StandInApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStandIn() {
        app.stopStandIn();
    }

    /**
     * Runs the main looper, where the HTTP callbacks and the frames arrive, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    protected static ListView list(FragmentActivity activity, int fragmentId) {
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getListView();
    }

    protected static String row(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /**
     * The text that each row of the fragment's list shows in the view textId.
     */
    protected static List<String> rows(FragmentActivity activity, int fragmentId, int textId) {
        ListView list = list(activity, fragmentId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(row(list, i, textId));
        }
        return texts;
    }

    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the activity that from starts, and starts it.
     */
    protected static <T extends Activity> T follow(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    /**
     * Starts the manifest's launcher activity and follows it to the screen it opens.
     */
    protected <T extends Activity> T launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        return follow(start(launcher));
    }
}
