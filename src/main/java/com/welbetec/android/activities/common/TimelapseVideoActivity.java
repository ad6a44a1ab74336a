/*
 * Plays a timelapse video named by a TimelapseInfo extra, shows the device name from a DeviceInfo
 * extra, and can download a cached video after a storage permission check. initPlayer must run
 * after the view fields are assigned: setupVideoPlayer configures the video view and its
 * controller, then loadExtras resolves the URL and starts playback. The loading indicator is
 * raised only for uncached videos and is dismissed when the player is prepared or reports an
 * error. onPause and onResume pause and restart playback with the activity.
 */
package com.welbetec.android.activities.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import app.base.BaseActivity;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.welbetec.wc.R;

import download.VideoDownloader;

import app.weather.DateUtils;

import listener.DownloadCallback;

import media.VideoCache;

import permission.PermissionNames;

import app.analytics.CityDetailPresenter;

import java.io.File;

public class TimelapseVideoActivity extends BaseActivity implements DownloadCallback {
    private TimelapseInfo timelapseInfo;
    private DeviceInfo deviceInfo;

    /**
     * Set once the MediaController is attached, so later setup calls reuse the existing
     * controller.
     */
    boolean m_bAttached = false;

    CustomVideoView videoView;
    TextView backView;
    TextView weekView;
    TextView deviceNameView;

    CityDetailPresenter videoHelper;

    private MediaController mediaController;
    private boolean paused = false;
    /**
     * Empty until loadExtras reads it; shareVideo checks the cache with this value.
     */
    private String videoUrl = "";
    private Uri videoUri = null;

    public void initPlayer() {
        // setupVideoPlayer has to come first, because playVideo ends in startPlayback, which uses
        // the mediaController created there.
        setupVideoPlayer();
        loadExtras();
    }

    public void onShareClick() {
        shareVideo();
    }

    public void onTapBackClick() {
        finish();
    }

    public void onBackClick() {
        finish();
    }

    public void shareVideo() {
        // Only a video already in VideoCache can be downloaded; otherwise the user gets the
        // not-exist error.
        if (VideoCache.getInstance().isCached(videoUrl)) {
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    // The activity itself is the DownloadCallback, and its onFileReady does
                    // nothing with the result.
                    VideoDownloader.download(videoUrl, TimelapseVideoActivity.this);
                }

                // A denied permission ends the share with no message.
                @Override
                public void onDenied() {
                }
            }, PermissionNames.Group.STORAGE);
        } else {
            handleError(new Exception(getString(R.string.detail_timelapse_not_exist)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        paused = false;
    }

    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        timelapseInfo = (TimelapseInfo) extras.getSerializable(TimelapseInfo.KEY);
        // Without a TimelapseInfo extra nothing plays and no error is shown; only the device name
        // is filled in.
        if (timelapseInfo != null) {
            videoUrl = timelapseInfo.getVideoUrl();
            if (DateUtils.isNotBlank(videoUrl)) {
                // Uncached videos show a loading indicator, which the prepared or error listener
                // dismisses later.
                if (!VideoCache.getInstance().isCached(videoUrl)) {
                    showLoading("");
                }

                // Playback uses the URL VideoCache returns for this video rather than videoUrl
                // itself.
                String cachedUrl = VideoCache.getInstance().getPlayUrl(videoUrl);
                playVideo(cachedUrl);
                weekView.setText(timelapseInfo.getVideoWeek());
            } else {
                showToast(getString(R.string.detail_timelapse_not_exist));
                // finish does not end this method, so the DeviceInfo extra is still read below.
                finish();
            }
        }

        deviceInfo = (DeviceInfo) extras.getSerializable(DeviceInfo.KEY);
        if (deviceInfo != null) {
            deviceNameView.setText(deviceInfo.getDeviceName());
        } else {
            // A missing device extra is replaced by an empty DeviceInfo so deviceInfo is not null
            // afterwards.
            deviceInfo = new DeviceInfo();
        }
    }

    // initial player
    private void setupVideoPlayer() {
        try {
            videoView.setVisibility(View.VISIBLE);
            videoView.setBackgroundResource(R.drawable.timelapse_default_background);

            if (!m_bAttached) {
                m_bAttached = true;

                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                mediaController.setMediaPlayer(videoView);
                videoView.setMediaController(mediaController);
            }

            // Set on every setup call, replacing any earlier prepared listener.
            videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer view) {
                    dismissLoading();
                    view.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extras) {
                            // 3 matches MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START. Once the
                            // first frame renders, the default background is cleared so it no
                            // longer covers the video; all other info codes return false.
                            final int MEDIA_START_RENDER = 3;

                            if (what == MEDIA_START_RENDER) {
                                videoView.setBackgroundResource(0);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extras) {
                    dismissLoading();
                    // Returning false tells MediaPlayer the error was not handled, so it goes on
                    // to call a completion listener if one is set.
                    return false;
                }
            });

        } catch (Exception e) {
            // Any failure during setup dismisses loading and reports the load-fail message through
            // handleError.
            dismissLoading();
            e.printStackTrace();
            handleError(new Exception(getString(R.string.detail_timelapse_load_fail)));
        }
    }

    private void playVideo(String url) {
        // A blank play URL from VideoCache is reported as a load failure instead of being passed
        // to the player.
        if (DateUtils.isNotBlank(url)) {
            videoView.setVideoPath(url);
            startPlayback();
        } else {
            handleError(new Exception(getString(R.string.detail_timelapse_load_fail)));
        }
    }

    private void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        mediaController.requestFocus();
        videoView.start();
    }

    @Override
    public void onFileReady(File file, String url, int statusCode) {}

}
