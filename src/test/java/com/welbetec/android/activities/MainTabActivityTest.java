/*
 * Logs in through RetrofitSingleton, opens MainTabActivity_ and clicks each tab title in turn.
 * After every click it settles, then checks the pager position, the icon-font glyph on the tab
 * titles and that the page's fragment has created its view. It ends with two back presses: the
 * first only shows the exit toast and the second finishes the activity.
 */
package com.welbetec.android.activities;

import testsupport.OpenScreens;
import testsupport.WithBackend;
import static testsupport.Wait.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welbetec.core.ui.iconfont.WelbetecIcons;
import com.welbetec.welbetec.wc.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.network.RetrofitSingleton;
import app.session.AppPreferences;
import app.ui.tabs.MainThreadFavoriteFragment;
import app.ui.tabs.ThreadSafeMapFragment;
import tabs.ProfileFragment;

/** The main tabs show favourites, map and profile through the tab bar; back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends WithBackend {

    @Test
    public void tabBarOpensEachPageAndBackTwiceLeaves() throws Exception {
        AppPreferences.setLoginToken(RetrofitSingleton.getUserApi()
                .login("anna@example.com", "secret1").execute().body().getString("auth_token"));
        MainTabActivity_ activity = OpenScreens.open(MainTabActivity_.class, null);
        settle();
        ViewPager pager = activity.findViewById(R.id.id_vp);
        // The fragment list is read once, right after opening, and its first entry must be the
        // favourites page.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pages.get(0) instanceof MainThreadFavoriteFragment);

        activity.findViewById(R.id.tabtitle_map).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's title changes to its "1" glyph, and the favourites tab, no longer
        // selected, shows icon_favorite0.
        assertIcon(WelbetecIcons.icon_explore1, activity.findViewById(R.id.tabtitle_map));
        assertIcon(WelbetecIcons.icon_favorite0, activity.findViewById(R.id.tabtitle_favorite));
        // A non-null view shows the pager actually created the map page, not just selected it.
        assertNotNull(page(activity, ThreadSafeMapFragment.class).getView());

        activity.findViewById(R.id.tabtitle_user).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertIcon(WelbetecIcons.icon_menu1, activity.findViewById(R.id.tabtitle_user));
        assertNotNull(page(activity, ProfileFragment.class).getView());

        // The first back press only warns: the activity keeps running and shows the exit message
        // as a toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_app_msg), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // A second press right after the first finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static Fragment page(MainTabActivity_ activity, Class<?> type) {
        // Pages are looked up by type, not position, so the check does not depend on the order of
        // the fragment list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void assertIcon(WelbetecIcons icon, TextView tab) {
        // Tab titles are icon-font text, so each icon is compared as its single character.
        assertEquals(String.valueOf(icon.character()), tab.getText().toString());
    }

}
