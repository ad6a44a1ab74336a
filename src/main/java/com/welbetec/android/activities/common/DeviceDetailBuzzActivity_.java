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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of BuzzCommentsActivity with the same pattern as the detail activity. Strings and
 * services are set before the base onCreate, views are bound when the content view is set, and the
 * comment fetch and like calls run in the background.
 */
public final class DeviceDetailBuzzActivity_ extends BuzzCommentsActivity implements y6.a_2, y6.b_2 {
  private final y6.c_2 injector = new y6.c_2();
  /**
   * Nothing shown in this class reads or writes this map.
   */
  private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();

  private void loadResources(Bundle savedInstanceState) {
    Resources resources = this.getResources();
    // Register this activity to be told once the content view is set.
    y6.c_2.b(this);
    // Field names do not match the strings they receive. nameText, for example, holds the "elapsed
    // year" text. Readers of these fields get the elapsed-time string assigned here.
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
  public void a(y6.a_2 finder) {
    this.commentListView = (ListView) finder.c(R.id.followr_listview);
    this.stateView = (MultiStateView) finder.c(R.id.multiStateView);
    this.headerView = (TextView) finder.c(R.id.titleBarBack);
    this.titleView = (TextView) finder.c(R.id.titleBarFunctionName);
    if (this.headerView != null) {
      this.headerView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          DeviceDetailBuzzActivity_.this.closeActivity();
        }
      });
    }
    this.loadData();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T c(int id) {
    return ((T) this.findViewById(id));
  }

  @Override
  protected void showError(final Exception ex) {
    x6.b_2.e("", new Runnable() {
      public void run() {
        DeviceDetailBuzzActivity_.super.showError(ex);
      }
    }, 0L);
  }

  @Override
  public void fetchComments(final String deviceId) {
    // The fetch runs in the background. Any throwable goes to the default uncaught handler, which
    // is null if none has been installed.
    x6.a_2.e(new x6.a_2.b_2("", 0L, "") {
      @Override
      public void g() {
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
    // Posts to the view path with no delay, so the background fetch can hand over its results
    // here.
    x6.b_2.e("", new Runnable() {
      public void run() {
        DeviceDetailBuzzActivity_.super.showComments(buzzes);
      }
    }, 0L);
  }

  @Override
  public void postLike(final Comments buzz) {
    x6.a_2.e(new x6.a_2.b_2("", 0L, "") {
      @Override
      public void g() {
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
    y6.c_2 previousViewInjector = y6.c_2.c(this.injector);
    loadResources(savedInstanceState);
    super.onCreate(savedInstanceState);
    y6.c_2.c(previousViewInjector);
    this.setContentView(R.layout.device_detail_buzz);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    this.injector.a(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    this.injector.a(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    this.injector.a(this);
  }
}
