/*
 * Concrete followers screen that supplies DeviceFollowersActivity with its dependencies, view
 * bindings and threading. onCreate installs this instance's ViewInjector while initDependencies
 * and the superclass onCreate run, restores the previous injector, and then sets the layout. Each
 * setContentView overload notifies the injector after the layout is in place. bindViews assigns
 * the list, state, title and back views and then calls loadData. Avatar work is split in two:
 * loadAvatar runs the superclass fetch and decode through BackgroundTasks, while applyAvatar hands
 * the superclass view update to BackgroundPoster.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import adapter.ViewHolder;

import com.welbetec.welbetec.wc.R;

import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;

import app.network.ContextUserApi;

import app.tasks.BackgroundPoster;
import app.tasks.BackgroundTasks;

import java.util.HashMap;
import java.util.Map;

public final class DeviceDetailFavoritedByActivity_
    extends DeviceFollowersActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?> , java.lang.Object> componentCache = new HashMap<Class<?> , java.lang.Object>();

    /**
     * Runs before super.onCreate, so titlePrefix and imageLoader are set before any superclass
     * setup code can read them.
     */
    private void initDependencies(Bundle bundle) {
        Resources resources = getResources();
        ViewInjector.registerListener(this);
        titlePrefix = resources.getString(R.string.detail_follower_postfix_title);
        imageLoader = ContextUserApi.create(this, null);
    }

    @Override
    public <T extends View> T findView(int id) {
        // The unchecked generic cast lets callers assign without a cast; a wrong view type fails
        // only as a ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void bindViews(ViewFinder finder) {
        followerListView = ((android.widget.ListView)(finder.findView(R.id.followr_listview)));
        stateView = ((com.kennyc.view.MultiStateView)(finder.findView(R.id.multiStateView)));
        headerView = ((android.widget.TextView) finder.findView(R.id.titleBarBack));
        titleView = ((android.widget.TextView) finder.findView(R.id.titleBarFunctionName));
        // The back view is optional in the layout; when present, tapping it finishes the activity
        // through closeActivity.
        View _view = (View)(headerView);
        if (_view!= null) {
            _view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeActivity();
                }

            }
            );
        }
        // loadData comes last because it uses stateView, followerListView and titleView, which are
        // assigned above.
        loadData();
    }

    @Override
    public void applyAvatar(ViewHolder holder, int position, Bitmap bitmap, String url) {
        // Parameters are copied to finals so the Runnable can capture them.
        final ViewHolder _holder = holder;
        final int _position = position;
        final Bitmap _bitmap = bitmap;
        final String _url = url;
        BackgroundPoster.runTask("", new Runnable() {

            @Override
            public void run() {
                DeviceDetailFavoritedByActivity_.super.applyAvatar(_holder, _position, _bitmap, _url);
            }

        }
        , 0L);
    }

    @Override
    public void loadAvatar(ViewHolder holder, int position, String url) {
        final ViewHolder _holder = holder;
        final int _position = position;
        final String _url = url;
        // Any Throwable from the superclass load is passed to the default uncaught exception
        // handler instead of ending silently inside the task.
        BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0L, "") {

            @Override
            public void execute() {
                try {
                    DeviceDetailFavoritedByActivity_.super.loadAvatar(_holder, _position, _url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous injector is restored right after super.onCreate, so the swap only covers
        // this activity's own setup.
        ViewInjector previousInjector = ViewInjector.replaceCurrent(viewInjector);
        initDependencies(bundle);
        super.onCreate(bundle);
        ViewInjector.replaceCurrent(previousInjector);
        setContentView(R.layout.device_detail_favorited_by);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after the superclass has set the layout, so anything reacting to it
        // can find the new views.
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
