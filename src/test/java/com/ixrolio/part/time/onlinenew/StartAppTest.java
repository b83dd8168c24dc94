/*
 * Launches the app the way the system launcher would, then follows each screen that finishes
 * itself until one stays open, and checks that this screen is SelectActivity showing both role
 * choices. The test resolves the launch intent from the package manager. start() builds each
 * activity through Robolectric's lifecycle, and collectTexts walks the visible view tree to gather
 * every non-empty TextView text for printing and for the assertions.
 */
package com.ixrolio.part.time.onlinenew;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.ui.home.SelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the launcher the manifest names, follows the screens it hands on to, and prints what
 * the first screen that stays shows. With -Dserver.url=... the app talks to that backend instead of a
 * fresh stand-in (README "Start").
 */
public class StartAppTest extends JobTest {

    @Test
    public void launcherShowsTheFirstScreen() throws Exception {
        // The override is written to AppConfig before the first activity is built, so the launched
        // screens see the chosen address from their start.
        if (System.getProperty("server.url") != null) {
            AppConfig.serverUrl = System.getProperty("server.url");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // A screen that hands on calls finish after starting the next one, so the loop launches
        // the shadow's next started intent until an activity is left running; if a finishing
        // activity started nothing, the intent is null and start throws.
        while (activity.isFinishing()) {
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("First screen: " + activity.getClass().getSimpleName() + " " + texts);

        assertEquals(SelectActivity.class, activity.getClass());
        assertTrue(texts.contains("我要找兼职"));
        assertTrue(texts.contains("我要招人"));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so only explicit intents work here,
        // and asSubclass throws if that class is not an Activity; setup() drives create, start,
        // post-create, resume and visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree, so only text the user
        // could see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextView subclasses, so their labels count too; texts are
        // gathered depth-first, parent before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
