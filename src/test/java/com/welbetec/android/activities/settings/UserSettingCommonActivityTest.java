package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23: the info page shows its message (nothing in the app opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class UserSettingCommonActivityTest {

    @Test
    public void showsTheInfoMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingCommonActivity_.class)
                .putExtra("Info", 2);
        UserSettingCommonActivity_ activity = Robolectric.buildActivity(UserSettingCommonActivity_.class, intent).setup().get();
        assertEquals(activity.getString(R.string.settings_section_app_about_google_map),
                ((TextView) activity.findViewById(R.id.content)).getText().toString());
    }
}
