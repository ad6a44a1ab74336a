/*
 * Lists the users following one device, taken from the DeviceInfo in the launching Intent, with
 * each row showing a nickname, country and avatar. loadData shows the loading state, builds the
 * adapter over the shared followers list and fills it, and the title then carries the follower
 * count. Avatars go through two steps: loadAvatar decodes a Base64 image from imageLoader, and
 * applyAvatar draws it only if the row still belongs to that user. Subclasses supply the view
 * fields and may move these two avatar steps onto other threads.
 */
package com.welbetec.android.activities.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import adapter.CommonAdapter;
import adapter.ViewHolder;

import app.base.BaseActivity;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.FollowingUser;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.Base64Utils;
import com.kennyc.view.MultiStateView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.weather.DateUtils;

import app.network.UserApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceFollowersActivity extends BaseActivity {
    private List<FollowingUser> followers = new ArrayList<FollowingUser>();

    private CommonAdapter<FollowingUser> followerAdapter;
    TextView headerView;
    MultiStateView stateView;
    TextView titleView;
    ListView followerListView;

    UserApi imageLoader;

    String titlePrefix;

    /**
     * Must run after the views are assigned; initAdapter comes before loadFollowers because
     * filling the list notifies followerAdapter.
     */
    public void loadData() {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        initAdapter();
        loadFollowers();
    }

    private void loadFollowers() {
        Bundle extras = getIntent().getExtras();
        DeviceInfo device = (DeviceInfo) extras.getSerializable(DeviceInfo.KEY);
        if (device != null) {
            List<FollowingUser> responseUsers = device.getFollowing_User();
            if (DateUtils.isListNotEmpty(responseUsers)) {
                followers.clear();
                followers.addAll(responseUsers);
                followerAdapter.notifyDataSetChanged();
                // For three followers the title becomes titlePrefix followed by " 3 {fa-user}".
                titleView.setText(titlePrefix + " " + responseUsers.size() + " {fa-user}");
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                // A device with no followers and a missing device both end in the EMPTY state.
                stateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    void initAdapter() {
        followerAdapter = new CommonAdapter<FollowingUser>(this, followers, R.layout.device_detail_favorited_by_listitem) {

            @Override
            public void convert(ViewHolder helper, FollowingUser user) {
                // The default avatar is set first so a recycled row does not keep the previous
                // user's photo while loading.
                helper.setImageResource(R.id.following_avatar, R.drawable.default_user_avatar);
                // The user ID tag is the key applyAvatar compares against, and loadAvatar receives
                // that same ID as its photoUrl.
                helper.getView(R.id.following_avatar).setTag(user.getId());
                loadAvatar(helper, R.id.following_avatar, String.valueOf(user.getId()));
                helper.setText(R.id.following_username, user.getNickname());
                helper.setText(R.id.following_user_country, user.getCountry());
            }
        };

        followerListView.setAdapter(followerAdapter);
    }

    public void applyAvatar(ViewHolder helper, int id, Bitmap bitmap, String photoUrl) {
        CircleImageView imageView = (CircleImageView) helper.getView(id);
        Object viewTag = imageView.getTag();
        // Drops stale results. If a row tagged 42 has been rebound to user 57 before the image for
        // "42" arrives, the tag reads "57" and nothing is drawn. On a matching row, a null bitmap
        // shows the round placeholder.
        if (viewTag != null && photoUrl.equals(String.valueOf(viewTag))) {
            if (bitmap != null) {
                helper.setImageBitmap(id, bitmap);
            } else {
                helper.setImageResource(id, R.drawable.detail_round_imageholder);
            }
        }
    }

    public void loadAvatar(ViewHolder helper, int id, String photoUrl) {
        // getCachedAvatar returns null for every key, so each call goes on to imageLoader.
        Bitmap bitmap = getCachedAvatar(photoUrl);
        if (bitmap == null) {
            String photoData = imageLoader.getAvatar(photoUrl);

            // A blank response, a null Base64 decode, or bytes that BitmapFactory cannot read all
            // leave bitmap null, which applyAvatar turns into the placeholder.
            if (DateUtils.isNotBlank(photoData)) {
                byte[] bytes = Base64Utils.decodeBase64(photoData);
                if (bytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        }

        // show photo
        applyAvatar(helper, id, bitmap, photoUrl);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Static lookup that reports a cache miss for any URL.
     */
    static public Bitmap getCachedAvatar(String avatarUrl) {
        return null;
    }
}
