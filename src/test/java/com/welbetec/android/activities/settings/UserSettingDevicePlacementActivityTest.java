/*
 * Opens the placement tips page, checks that the northern-hemisphere tip is shown as formatted
 * text, then checks that the title bar back button closes the page.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;

/** The placement tips show the hemisphere tips as formatted text; back closes the page. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingDevicePlacementActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @Test
    public void showsTipsAndCloses() {
        UserSettingDevicePlacementActivity_ activity =
                OpenScreens.open(UserSettingDevicePlacementActivity_.class, null);
        String northern = ((TextView) activity.findViewById(R.id.tip3_northern_textview)).getText().toString();
        // The tip must contain "north" but not the literal "<b>", so the markup was rendered
        // instead of shown as raw text.
        assertTrue(northern.contains("north") && !northern.contains("<b>"));

        activity.findViewById(R.id.titleBarBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
