package com.priterio.cardmenuview.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=Start): runs the app in Robolectric against the backend stand-in,
 * as the launcher would, lets the forced login screen open, saves each screen under target/ and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Ui.backend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // This gives the home screen time to ask for the login screen before it is captured.
        Ui.settle(2500);
        show(home, "start-home");
        // Robolectric does not start the requested activity itself, so it is built here from the
        // same intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(login, "start-login");
    }

    private static void show(Activity a, String name) throws Exception {
        Ui.shot(a, name);
        System.out.println(a.getClass().getSimpleName() + " (target/" + name + ".png): " + Ui.texts(a));
    }
}
