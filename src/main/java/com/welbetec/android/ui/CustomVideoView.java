/*
 * VideoView that tells an optional PlayPauseListener whenever start() or pause() is called on it,
 * after the base player has acted.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 
 * @description: custom video view
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener playPauseListener;

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void start() {
        super.start();
        // The listener is checked on each call, so one set or cleared later takes effect on the
        // next start or pause.
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();
        void onPause();
    }
}
