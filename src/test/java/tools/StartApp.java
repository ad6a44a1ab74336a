/*
 * A main that runs the nested Run class as a single Robolectric test through JUnitCore and exits
 * with 0 or 1. Run starts the backend, optionally stores a later launch and logs in, then opens
 * the splash screen. For each screen it settles, saves a PNG with the view tree, confirms any
 * showing dialog, then takes the started intent or taps the next configured view. It stops after
 * start.screens screens or when a screen starts nothing.
 */
package tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import app.network.ContextUserApi;
import backend.BackendServer;
import testsupport.LaterLaunch;

import com.welbetec.android.activities.intro.SplashIntroActivity_;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.settle;

/**
 * Starts the app as a phone would, in Robolectric: the manifest's launcher through the real
 * Application. It follows each screen the app opens, saves a PNG of it under start.out and prints
 * its view tree; a dialog that shows is saved too and confirmed. The state comes from a setting:
 * -Dstart.state=first (a first launch) or logged-in (a user who agreed and logged in before, with
 * -Dstart.user, -Dstart.password, a seed account of the backend stand-in, which runs meanwhile).
 * Where a screen opens nothing by itself, the views named in -Dstart.clicks are tapped, in order.
 * -Dstart.screens caps how many screens are followed.
 */
public final class StartApp {

    public static void main(String[] args) {
        // Running through JUnitCore gives Run the Robolectric runner and its Android environment,
        // which a plain main would lack.
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        private final File out = new File(System.getProperty("start.out", "target/screens"));
        /**
         * Numbers the files, so that they sort in the order the shots were taken.
         */
        private int shot;

        @Test
        public void start() throws Exception {
            out.mkdirs();
            BackendServer.start(BackendServer.DEFAULT_PORT);
            if ("logged-in".equals(System.getProperty("start.state", "first"))) {
                LaterLaunch.start();
                // Runs after LaterLaunch.start, so the login happens in an initialized
                // application.
                ContextUserApi.create(RuntimeEnvironment.getApplication(), null).login(
                        System.getProperty("start.user", "anna@example.com"),
                        System.getProperty("start.password", "secret1"), "b");
            }
            // A comma-separated list of resource entry names shared by all screens. poll removes a
            // name once it is tried on any screen, whether or not its view was found there.
            Deque<String> clicks = new ArrayDeque<>(Arrays.asList(
                    System.getProperty("start.clicks", "app_intro_button_skip").split(",")));
            // Integer.getInteger gives 4 when the property is absent or not a number.
            int screens = Integer.getInteger("start.screens", 4);
            Activity activity = Robolectric.buildActivity(SplashIntroActivity_.class).setup().get();
            for (int i = 0; i < screens && activity != null; i++) {
                settle();
                save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                // The latest dialog may belong to an earlier screen; the isShowing check keeps a
                // dismissed one from being saved again.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    save(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                    View agree = findClickable(dialog.getWindow().getDecorView());
                    if (agree != null) {
                        agree.performClick();
                    }
                    settle();
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Clicks are tried only while the screen has started nothing by itself.
                // getIdentifier gives 0 for an unknown name, and a missing or hidden view is
                // dropped without a tap.
                while (next == null && !clicks.isEmpty()) {
                    int id = activity.getResources().getIdentifier(clicks.poll(), "id", activity.getPackageName());
                    View view = id == 0 ? null : activity.findViewById(id);
                    if (view != null && view.isShown()) {
                        view.performClick();
                        settle();
                        next = shadowOf(activity).getNextStartedActivity();
                    }
                }
                if (next == null) {
                    break;
                }
                // The next screen is built fresh from the started intent, and the previous
                // activity is left as it is.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            BackendServer.stop();
        }


        /** The last clickable view of a dialog: its confirming button. */
        private static View findClickable(View view) {
            // The search is depth-first with children after their parent, and each later match
            // replaces the earlier one. The result is therefore the last clickable TextView in
            // child order (a Button counts, being a TextView), or null if there is none.
            View found = view.isClickable() && view instanceof TextView ? view : null;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = findClickable(group.getChildAt(i));
                    if (child != null) {
                        found = child;
                    }
                }
            }
            return found;
        }

        private void save(String name, View root) throws Exception {
            // A view not yet laid out has zero size, so it is drawn into a 1080 by 1920 bitmap
            // instead.
            int width = root.getWidth() > 0 ? root.getWidth() : 1080;
            int height = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the third image of a SplashIntroActivity_ screen is saved as
            // 03-SplashIntroActivity_.png.
            File file = new File(out, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== " + file);
            print(root, "");
        }

        private static void print(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                // getResourceEntryName throws a RuntimeException for ids that are not in the
                // resources, such as those made by View.generateViewId.
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                    // an id without a name
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view.getVisibility() != View.VISIBLE) {
                line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
            }
            System.out.println(line);
            // Children of a gone or invisible group are not printed; the group's own line already
            // carries the marker.
            if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
