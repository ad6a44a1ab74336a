/*
 * open builds each activity through setup and records its controller in one static list. The
 * rule's after() closes them newest first and empties the list. Because the list is static,
 * screens from a class without this rule stay open until a class that has the rule ends a test.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opens. As a rule of the test class, it destroys each of them when the test
 * ends, so that none stays on the event bus and reacts to the events of the tests after it.
 */
public final class OpenScreens extends ExternalResource {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** The screen, created, started and resumed; the intent may be null. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    @Override
    protected void after() {
        // Newest first, so a screen opened from another is destroyed before the one that opened
        // it.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).close();
        }
        OPENED.clear();
    }
}
