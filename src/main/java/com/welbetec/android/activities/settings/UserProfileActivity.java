/*
 * Shows the signed-in user's profile from AppPreferences: nickname, email and a base64 avatar.
 * From here the user can replace the avatar, open the nickname, password and close-account
 * screens, or log out. The avatar flow runs in this order: requestPhotoPermissionsAndPick, then
 * showPhotoSourceDialog, then CameraPicker starts a picker. onActivityResult receives the image
 * URI, and applyPickedImage previews it. uploadAvatar then compresses, encodes and sends it,
 * stores it and posts an AvatarChangedEvent. setupProfileViews must run before the dialog opens,
 * because it fills photoSourceOptions. Logout posts a LogoutEvent, clears caches and routes to
 * login selection.
 */
package com.welbetec.android.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.RetrofitSingleton;
import app.network.UserApi;
import app.base.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import app.devices.DeviceIdCache;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.Base64Utils;
import com.welbetec.core.util.CameraPicker;
import app.events.AvatarChangedEvent;
import app.events.LogoutEvent;
import navigation.Navigator;
import app.session.AppPreferences;
import app.weather.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UserProfileActivity extends BaseActivity {
	UserApi apiService;

    RelativeLayout emailRow;
    RelativeLayout bottomRow;
    String nickname = "";
    String email = "";
    String avatarBase64 = "";

    TextView nicknameView;
    TextView emailView;
    TextView accountIdView;
    TextView titleTextView;
    View emailDivider;
    TextView passwordItemView;
    TextView backButton;


    ImageView avatarView;
    LinearLayout container;

    String cameraLabel;
    String galleryLabel;

    /**
     * Request code for the nickname screen started by openPhotoPicker. onActivityResult matches it
     * to refresh the nickname text.
     */
    private final int pickImageRequestCode = 201;
    /**
     * Stays null until setupProfileViews fills it with cameraLabel then galleryLabel. The dialog
     * maps the tapped index to an action by this position.
     */
    private String [] photoSourceOptions = null;
    
    private void onBackClick(View view) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void applyPickedImage(Uri imageUri) {
        if (imageUri != null) {
            this.avatarView.setImageURI(imageUri);
            this.showLoading(this.getString(R.string.common_saving));
            this.uploadAvatar(imageUri);
        }
    }

    private void showPhotoSourceDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index in photoSourceOptions. Index 0 opens gallery
                // picking, index 1 starts the camera, and any other value does nothing.
                switch (which) {
                    case 0:
                        CameraPicker.pickImageFromGallery(UserProfileActivity.this);
                        break;
                    case 1:
                        CameraPicker.startCamera(UserProfileActivity.this);
                        break;
                    default:
                        break;

                }
            }

        };
        // The negative button only dismisses the dialog, so cancelling leaves the current avatar
        // in place.
        new androidx.appcompat.app.AlertDialog.Builder(UserProfileActivity.this).setTitle(UserProfileActivity.this.getString(R.string.settings_profile_change_picture_title)).setItems(this.photoSourceOptions, listener).setNegativeButton(this.getString(R.string.common_cancel), (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    public void setupProfileViews() {
        this.bindBackButton();
        this.refreshProfileInfo();
        this.photoSourceOptions = new String []{this.cameraLabel, this.galleryLabel};
    }
    
    protected void onUploadError(Exception exception) {
        this.showError(exception);
        this.dismissLoading();
    }

    protected void hideUploadProgress() {
        this.dismissLoading();
    }

    public void bindBackButton() {
        backButton.setOnClickListener(view -> this.onBackClick(view));
    }

    public void refreshProfileInfo() {
        this.nickname = AppPreferences.getNickname();
        this.email = AppPreferences.getEmail();
        this.avatarBase64 = AppPreferences.getAvatarBase64();
        // Each stored value is applied only when it is not blank, so a blank nickname leaves the
        // layout's existing text.
        if (DateUtils.isNotBlank(this.nickname)) {
            this.nicknameView.setText(this.nickname);
        }
        if (DateUtils.isNotBlank(this.email)) {
            this.emailView.setText(this.email);
        } else {
            // 8 is View.GONE. Without an email, both the email row and its divider are removed
            // from the layout.
            this.emailDivider.setVisibility(8);
            this.emailRow.setVisibility(8);
        }
        if (DateUtils.isNotBlank(this.avatarBase64)) {
            byte[] data = Base64Utils.decodeBase64(this.avatarBase64);
            // If decoding yields null, the view keeps whatever image it had. The placeholder
            // drawable is used only when no avatar string is stored.
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                this.avatarView.setImageBitmap(bitmap);
            }
        } else {
            this.avatarView.setImageResource(R.drawable.detail_round_imageholder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("requestCode=" + requestCode + " resultCode=" + resultCode);
        // Every result, whatever its request code, goes through CameraPicker first.
        // applyPickedImage ignores a null URI, so only a returned image triggers an upload.
        Uri outputFileUri = CameraPicker.handleActivityResult(this, requestCode, resultCode, data, true, 86, 86, 1, 1);
        logger.debug("outputImageUri:" + outputFileUri);
        this.applyPickedImage(outputFileUri);
        // Returning from the nickname screen re-reads the nickname from AppPreferences, whatever
        // resultCode is, so a saved change shows at once.
        if (requestCode == this.pickImageRequestCode) {
           this.nicknameView.setText(AppPreferences.getNickname());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_setting_profile);
    }
    
    public void logout() {
        EventBus.getDefault().post(new LogoutEvent());
        RetrofitSingleton.clearCache();
        DeviceIdCache.clearCache();
        this.dismissLoading();
        // The screen finishes before Navigator opens login selection, so the profile is not left
        // on the back stack behind it.
        this.finish();
        Navigator.from(this).openLoginSelect();
    }
    
    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        builder.setView(view)
        .setCancelable(false);
        AlertDialog dialog = builder.create();
        ((TextView) view.findViewById(R.id.dialog_common_msg_textview)).setText(this.getString(R.string.dialog_logout_text));
        TextView deleteButton = (TextView) view.findViewById(R.id.dialog_common_yes_view);
        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_common_no_view);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Confirming closes the dialog and shows the logout loading text. logout then dismisses
        // that loading indicator itself.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                UserProfileActivity.this.showLoading(UserProfileActivity.this.getString(R.string.logout_loading));
                UserProfileActivity.this.logout();
            }
        });
        dialog.show();
    }
    
    public void openPhotoPicker() {
        // Starts the nickname screen for a result with pickImageRequestCode, which is how
        // onActivityResult knows to refresh the nickname.
        Navigator.from(this).openModifyNickname(this.pickImageRequestCode);
    }
    
    public void openChangePassword() {
        Intent intent = new Intent(this, UserProfileModifyPasswordActivity_.class);
        this.startActivity(intent);
    }

    public void openCloseAccount() {
        Intent intent = new Intent(this, UserProfileCloseAccountActivity_.class);
        this.startActivity(intent);
    }
    
    /**
     * Runs on the calling thread. JPEG quality 8 on the 0–100 scale compresses the image heavily
     * before base64 encoding.
     */
    public void uploadAvatar(Uri imageUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 8, outputStream);
            byte[] data = outputStream.toByteArray();
            logger.debug("压缩后的大小=" + data.length + " Usersession.nickname:" + AppPreferences.getNickname());
            String base64 = Base64Utils.encodeBase64(data);
            this.apiService.updateAvatar(base64);
            // Loading is hidden once the API call returns. Only an IOException reaches
            // onUploadError, which also hides it.
            this.hideUploadProgress();
            // Stores the exact base64 string that was sent, so a later refreshProfileInfo shows
            // the new avatar. The event notifies other subscribers.
            AppPreferences.setAvatarBase64(base64);
            EventBus.getDefault().post(new AvatarChangedEvent(base64));
        }
        catch (IOException e) {
            e.printStackTrace();
            this.onUploadError(e);
        }
    }

    public void requestPhotoPermissionsAndPick() {
        PermissionCallback callback = new PermissionCallback(){

            @Override
            public void onGranted() {
                UserProfileActivity.this.showPhotoSourceDialog();
            }

            @Override
            public void onDenied() {
            }
        };
        // Asks for camera and external-storage permission together. onDenied is empty, so a
        // refusal leaves the screen unchanged.
        this.requestPermissions(callback, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }
    
}
