/*
 * Tests the profile screen of the logged-in user anna: its fields, the avatar flow from source
 * dialog through pick and crop to upload, and logout. The avatar test plays the system's part
 * itself. It answers the pick intent with a content URI, then serves a real JPEG at the crop's
 * output URI, so the screen reads, encodes and uploads an actual image. The upload is confirmed by
 * comparing the locally stored Base64 avatar with the avatar in the backend profile.
 */
package com.welbetec.android.activities.settings;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;
import com.welbetec.welbetec.wc.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.OpenScreens;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.session.AppPreferences;
import backend.BackendServer;

/** The profile and its avatar, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Rule
    public final OpenScreens openScreens = new OpenScreens();

    @Before
    public void logIn() throws Exception {
        LoggedIn.as("anna@example.com", "secret1");
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndShown() {
        // Camera and storage permissions are granted before the screen opens, and the test then
        // expects the photo source choice to lead straight to a started pick activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileActivity_ activity = OpenScreens.open(UserProfileActivity_.class, null);
        // Both fields come from the logged-in account: the nickname "anna" and the email used in
        // logIn.
        assertEquals("anna", ((TextView) activity.findViewById(R.id.profile_nickname_edittext)).getText().toString());
        assertEquals("anna@example.com", ((TextView) activity.findViewById(R.id.profile_username_edittext)).getText().toString());

        activity.findViewById(R.id.profile_userphoto).performClick();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the source dialog is chosen, and the next started activity must be an
        // ACTION_PICK, which makes item 0 the gallery entry.
        sources.getListView().performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a picked content URI with RESULT_OK is expected to make the screen start a
        // crop activity next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop intent carries its output URI in EXTRA_OUTPUT. An 86 by 86 bitmap compressed as
        // JPEG at quality 90 is registered for that URI, so the screen finds a decodable image
        // there.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(86, 86, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(cropped,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // The crop result carries no data; the image is read only from the output URI registered
        // above.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Both null and an empty string count as not yet stored, so the wait ends only once a real
        // encoded avatar is saved.
        waitFor(() -> AppPreferences.getAvatarBase64() != null && !AppPreferences.getAvatarBase64().isEmpty());
        String uploaded = AppPreferences.getAvatarBase64();
        // Equality with the backend profile's avatar shows the same encoding that was stored
        // locally was uploaded.
        assertEquals(uploaded, LoggedIn.profile().getAvatar());
        assertNotNull(((ImageView) activity.findViewById(R.id.profile_userphoto)).getDrawable());
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheChooser() {
        UserProfileActivity_ activity = OpenScreens.open(UserProfileActivity_.class, null);
        activity.findViewById(R.id.profile_logout_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_common_yes_view).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the started intent in place, so getNextStartedActivity below can still take
        // and check it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertFalse(AppPreferences.isLoggedIn());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SignupLoginSelectActivity_.class.getName(), next.getComponent().getClassName());
    }
}
