/*
 * Opens the web page with a title and the terms URL, then checks what is shown and how back
 * behaves. The WebView shadow is used to fake a two-entry history, so the first back press should
 * step back within the page and a later full back press should close the activity.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page shows the title and URL it is given; back walks its history first. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @Test
    public void showsTheGivenPageAndBackWalksHistory() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.terms_url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity_.class)
                .putExtra("title", "Terms").putExtra("url", url);
        WebviewActivity_ activity = OpenScreens.open(WebviewActivity_.class, intent);

        assertEquals("Terms", ((TextView) activity.findViewById(R.id.titleBarFunctionName)).getText().toString());
        // The terms URL is expected to point at a loopback address, so loading it in the test
        // stays on the local machine.
        assertTrue(url.startsWith("http://127.0.0.1:"));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(url, web.getLastLoadedUrl());

        // Two history entries let the WebView go back, so onKeyDown must consume the key, call
        // goBack exactly once and leave the activity open.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "#more");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A complete back press, down then up, sent through dispatchKeyEvent is expected to finish
        // the activity this time.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
