/*
 * Concrete timelapse player that supplies TimelapseVideoActivity with its helper, view bindings
 * and click handlers. onCreate installs this instance's ViewInjector around initDependencies and
 * the superclass onCreate, restores the previous injector, and then sets the common_video_player
 * layout. Every setContentView overload notifies the injector once the layout is set. bindViews
 * assigns the title bar and video views, wires the back, tap-back and share buttons, and only then
 * starts the player.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.wc.R;

import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;

import app.analytics.NearbyLoader;

import java.util.HashMap;
import java.util.Map;

public final class DeviceDetailVideoPlayerActivity_
    extends TimelapseVideoActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?> , java.lang.Object> componentCache = new HashMap<Class<?> , java.lang.Object>();

    private void initDependencies(Bundle bundle) {
        ViewInjector.registerListener(this);
        // Assigned before super.onCreate so videoHelper exists before any superclass setup runs.
        videoHelper = NearbyLoader.create(this, null);
    }

    @Override
    public <T extends View> T findView(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void bindViews(ViewFinder finder) {
        backView = ((android.widget.TextView) finder.findView(R.id.titleBarBack));
        weekView = ((android.widget.TextView) finder.findView(R.id.titleBarFunctionName));
        deviceNameView = ((android.widget.TextView) finder.findView(R.id.titleBarLocationName));
        videoView = ((com.welbetec.android.ui.CustomVideoView)(finder.findView(R.id.video_player)));
        // These two views are looked up only to attach listeners and are not kept in fields.
        View tapBackView = finder.findView(R.id.detail_timelapse_tap_back_layout);
        View shareView = finder.findView(R.id.detail_share_button);
        // Each listener is attached only when its view exists, so a layout lacking one of these
        // ids still binds.
        View _view = (View)(backView);
        if (_view!= null) {
            _view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            }
            );
        }
        if (tapBackView!= null) {
            tapBackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onTapBackClick();
                }

            }
            );
        }
        if (shareView!= null) {
            shareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onShareClick();
                }

            }
            );
        }
        // initPlayer uses videoView, weekView and deviceNameView, so it runs only after they are
        // assigned.
        initPlayer();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The injector swap is limited to creation; the previous injector is back in place before
        // the layout is set.
        ViewInjector previousInjector = ViewInjector.replaceCurrent(viewInjector);
        initDependencies(bundle);
        super.onCreate(bundle);
        ViewInjector.replaceCurrent(previousInjector);
        setContentView(R.layout.common_video_player);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The injector is notified only after the superclass has applied the layout, so lookups
        // made in response see the inflated views.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }


}
