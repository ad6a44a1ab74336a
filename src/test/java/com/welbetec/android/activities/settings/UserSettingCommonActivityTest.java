/*
 * Opens the info page with an explicit "Info" extra and checks that its content view shows the
 * matching string resource.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The info page shows its message (nothing in the app opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class UserSettingCommonActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @Test
    public void showsTheInfoMessage() {
        // The value 2 under "Info" is expected to select the about-Google-Maps text asserted
        // below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingCommonActivity_.class)
                .putExtra("Info", 2);
        UserSettingCommonActivity_ activity = OpenScreens.open(UserSettingCommonActivity_.class, intent);
        assertEquals(activity.getString(R.string.settings_section_app_about_google_map),
                ((TextView) activity.findViewById(R.id.content)).getText().toString());
    }
}
