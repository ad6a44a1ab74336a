/*
 * Shows the comments attached to one device passed in the launching Intent, with a like toggle on
 * each row. loadData must run after the views are assigned. It shows the loading state, builds the
 * adapter over the shared comments list, and then fills that list in one of two ways: from the
 * comments carried inside the DeviceInfo, or, when those are empty, by a blocking call to
 * commentService. Every path ends by switching stateView to CONTENT when at least one comment is
 * shown, or to EMPTY otherwise, including on API failure.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import adapter.CommonAdapter;
import adapter.ViewHolder;

import app.base.BaseActivity;

import com.welbetec.android.api.exception.BsApiErrorException;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.BsDateUtil;
import com.kennyc.view.MultiStateView;

import app.weather.DateUtils;

import app.network.DeviceRepository;
import app.network.UserApi;

import java.util.ArrayList;
import java.util.List;

public class BuzzCommentsActivity extends BaseActivity {
    /**
     * Backing list for the adapter. It is cleared and refilled in place rather than replaced,
     * because commentAdapter keeps this same reference.
     */
    private List<Comments> comments = new ArrayList<Comments>();
    TextView headerView;
    MultiStateView stateView;
    private CommonAdapter<Comments> commentAdapter;
    TextView titleView;
    ListView commentListView;

    UserApi avatarLoader;
    DeviceRepository commentService;

    String titlePrefix;
    String nameText;
    String timeText;
    String tipText;
    String labelText;
    String hintText;
    String countText;
    String urlText;

    public void loadData() {
        stateView.setViewState(MultiStateView.ViewState.LOADING);

        // The adapter has to exist before loadFromIntent, since both fill paths call
        // commentAdapter.notifyDataSetChanged.
        initAdapter();
        loadFromIntent();
    }

    private void loadFromIntent() {
        Bundle extras = getIntent().getExtras();
        DeviceInfo device = (DeviceInfo) extras.getSerializable(DeviceInfo.KEY);
        // A missing DeviceInfo extra leaves the screen EMPTY and skips setting the title.
        if (device != null) {
            titleView.setText(titlePrefix + device.getDeviceName());
            List<Comments> newComments = device.getCommentsList();
            if (DateUtils.isListNotEmpty(newComments)) {
                comments.clear();
                comments.addAll(newComments);
                commentAdapter.notifyDataSetChanged();
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                // Comments embedded in the device take priority; only an empty or null embedded
                // list triggers a fetch by device ID.
                fetchComments(device.getDeviceID());
            }
        } else {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    public void showError(Exception exception) {
        // The exception is not shown to the user, so a failed fetch looks the same as a device
        // with no comments.
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    public void fetchComments(String deviceID) {
        try {
            // Runs on the calling thread and returns only when the service answers.
            List<Comments> newComments = commentService.getComments(deviceID);
            showComments(newComments);
        } catch (BsApiErrorException e) {
            showError(e);
            e.printStackTrace();
        }
    }

    public void showComments(List<Comments> newComments) {
        // A null or empty result gives the EMPTY state and leaves the previous list contents in
        // place.
        if (newComments != null && newComments.size() > 0) {
            comments.clear();
            comments.addAll(newComments);
            commentAdapter.notifyDataSetChanged();
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    public void close() {
        finish();
    }

    void initAdapter() {
        commentAdapter = new CommonAdapter<Comments>(this, comments, R.layout.common_buzz_item) {

            @Override
            public void convert(ViewHolder helper, Comments item) {
                helper.setText(R.id.common_buzz_content, item.getComment());
                helper.setText(R.id.common_buzz_thumb_number, String.valueOf(item.getLikes()));
                helper.setText(R.id.common_buzz_time, BsDateUtil.formatTime(BuzzCommentsActivity.this, item.getTS()));

                TextView likesText = (TextView) helper.getView(R.id.common_buzz_thumb_number);
                TextView thumbButton = (TextView) helper.getView(R.id.common_buzz_thumb_button);

                // The icon follows the item's own liked flag, so a recycled row is redrawn from
                // the item each time convert runs.
                if (item.isLikedByMe()) {
                    thumbButton.setText("{fa-thumbs-up}");
                } else {
                    thumbButton.setText("{fa-thumbs-o-up}");
                }

                // The listener is replaced on every convert, so it always acts on the item
                // currently bound to this row.
                thumbButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new count comes from the text currently shown, not from
                        // item.getLikes(). A row showing 4 becomes 5 on like, or 3 on unlike,
                        // while the item's like total itself stays unchanged.
                        int likes = Integer.parseInt(likesText.getText().toString());

                        if (item.isLikedByMe()) {
                            thumbButton.setText("{fa-thumbs-o-up}");
                            likesText.setText(String.valueOf(likes - 1));
                            item.setLikedByMe(false);
                        } else {
                            // The server call happens before the row is updated. Because postLike
                            // swallows API errors, the icon and count change even when the call
                            // fails.
                            postLike(item);
                            thumbButton.setText("{fa-thumbs-up}");
                            likesText.setText(String.valueOf(likes + 1));
                            item.setLikedByMe(true);
                        }
                    }
                });

            }
        };

        commentListView.setAdapter(commentAdapter);
    }

    /**
     * Blocks until commentService returns; a BsApiErrorException is only printed, never passed
     * back to the click handler.
     */
    public void postLike(Comments item) {
        try {
            commentService.deleteComment(item);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

}
