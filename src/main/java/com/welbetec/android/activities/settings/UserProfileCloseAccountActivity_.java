/*
 * Wires the close-account screen. onCreate makes this instance's notifier current, registers with
 * it, sets the API client and then runs the parent's creation. A later setContentView fires
 * onViewChanged, which binds the title-bar, description and button views before calling initViews.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import app.network.ContextUserApi;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class UserProfileCloseAccountActivity_ extends UserCloseAccountActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> components = new HashMap();

  /**
   * Runs while this.injector is current, so this registration attaches to it; the client is set
   * before the parent's onCreate runs.
   */
  private void initComponents(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.apiService = ContextUserApi.create(this, null);
  }

  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.backButton = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarBack));
    this.titleTextView = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarFunctionName));
    this.contentView = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_userinfo_close_account_desc));
    this.closeButton = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_close_account_understood_button));
    // Runs after all four fields are assigned, so initViews sees the views of the current layout;
    // a missing id leaves its field null.
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // swap in this activity's notifier while the superclass sets up its views
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    initComponents(paramBundle);
    super.onCreate(paramBundle);
    // Restores the notifier that was current before onCreate.
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Fires after the layout is installed; the other two variants do the same.
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.injector.notifyViewChanged(this);
  }
}
