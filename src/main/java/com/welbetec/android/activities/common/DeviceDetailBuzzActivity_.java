/*
 * Extends BuzzCommentsActivity with resource loading, view binding and thread routing. onCreate
 * fills eight string fields and two collaborators, runs the base onCreate, then sets the
 * device_detail_buzz layout. Its setContentView override fires onViewChanged, which binds the
 * list, state and title bar views, makes the back view call close, and then calls loadData.
 * fetchComments and postLike run their base versions on a background thread and return at once.
 * showError and showComments queue their base versions on the main thread.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.network.ContextUserApi;
import app.network.LocalizedDeviceRepository;

import com.welbetec.android.model.Comments;
import com.welbetec.welbetec.wc.R;
import com.kennyc.view.MultiStateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceDetailBuzzActivity_ extends BuzzCommentsActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();

  /**
   * Runs before the base onCreate, so the strings and both collaborators are already set when it
   * runs. The listener registration inside must follow the notifier swap in onCreate.
   */
  private void loadResources(Bundle savedInstanceState) {
    Resources resources = this.getResources();
    // Register this activity to be told once the content view is set.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.titlePrefix = resources.getString(R.string.detail_buzz_postfix_title);
    this.nameText = resources.getString(R.string.detail_buzz_elapse_year);
    this.timeText = resources.getString(R.string.detail_buzz_elapse_month);
    this.countText = resources.getString(R.string.detail_buzz_elapse_day);
    this.urlText = resources.getString(R.string.detail_buzz_elapse_hour);
    this.labelText = resources.getString(R.string.detail_buzz_elapse_minute);
    this.hintText = resources.getString(R.string.detail_buzz_elapse_second);
    this.tipText = resources.getString(R.string.detail_buzz_elapse_longtime);
    this.avatarLoader = ContextUserApi.create(this, null);
    this.commentService = LocalizedDeviceRepository.createWithExtra(this, null);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A failed lookup leaves its field null; only headerView is checked before use here.
    this.commentListView = (ListView) finder.internalFindViewById(R.id.followr_listview);
    this.stateView = (MultiStateView) finder.internalFindViewById(R.id.multiStateView);
    this.headerView = (TextView) finder.internalFindViewById(R.id.titleBarBack);
    this.titleView = (TextView) finder.internalFindViewById(R.id.titleBarFunctionName);
    if (this.headerView != null) {
      this.headerView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailBuzzActivity_.this.close();
        }
      });
    }
    // loadData runs after every field is bound. A later setContentView call repeats the binding
    // and calls loadData again.
    this.loadData();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return ((T) this.findViewById(id));
  }

  @Override
  public void showError(final Exception ex) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailBuzzActivity_.super.showError(ex);
      }
    }, 0L);
  }

  @Override
  public void fetchComments(final String deviceId) {
    // Runs the base fetch off the main thread, and a Throwable goes to the default uncaught
    // handler. Results can be shown through showComments or showError, which post to the main
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceDetailBuzzActivity_.super.fetchComments(deviceId);
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public void showComments(final List<Comments> buzzes) {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        DeviceDetailBuzzActivity_.super.showComments(buzzes);
      }
    }, 0L);
  }

  @Override
  public void postLike(final Comments buzz) {
    // The like is sent off the main thread with the same error routing, and this method returns
    // before it completes.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceDetailBuzzActivity_.super.postLike(buzz);
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in this activity's notifier while the base class is created, then restore the previous one.
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    loadResources(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    // Set after the previous notifier is restored. onViewChanged still fires because the override
    // notifies this.injector directly.
    this.setContentView(R.layout.device_detail_buzz);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }
}
