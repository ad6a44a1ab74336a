/*
 * Wires the nickname-change screen. onCreate registers this activity on its own notifier, loads
 * the warning string and API client, then runs the parent's onCreate. Each setContentView triggers
 * onViewChanged, which binds the nickname views, attaches three click handlers and shows the
 * current nickname. saveNickname runs the parent's save on a background thread. onSaveError and
 * onSaveSucceeded run the parent's code on the main thread, so a save's outcome can update views.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import app.network.ContextUserApi;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class UserProfileModifyNicknameActivity_ extends ChangeNicknameActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> components = new HashMap();

  /**
   * Runs from onCreate after the notifier swap, so the registration targets this.injector and the
   * fields are set before the parent's onCreate.
   */
  private void initResources(Bundle paramBundle)
  {
    Resources localResources = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.nicknameWarning = localResources.getString(R.string.settings_profile_change_nickname_atleast3);
    this.apiService = ContextUserApi.create(this, null);
  }

  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.nicknameView = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_currentnickname_edittext));
    this.nicknameInput = ((EditText)paramViewFinder.internalFindViewById(R.id.profile_newnickname_edittext));
    this.errorText = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_change_nickname_errormsg));
    View localView1 = paramViewFinder.internalFindViewById(R.id.user_setting_profile_change_nickname_root_layout);
    View localView2 = paramViewFinder.internalFindViewById(R.id.form_layout);
    View localView3 = paramViewFinder.internalFindViewById(R.id.profile_change_nickname_button);
    // Each listener is attached only when its view exists in the layout; a missing id yields null
    // and is skipped.
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileModifyNicknameActivity_.this.onBackClick();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileModifyNicknameActivity_.this.onInputChanged();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileModifyNicknameActivity_.this.onSaveClick();
        }
      });
    // Called after binding, so it can read and fill the nickname views just found.
    showCurrentNickname();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  @Override
  public void saveNickname(String paramString)
  {
    // Returns at once while the parent's save runs on a background thread; any Throwable goes to
    // the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          UserProfileModifyNicknameActivity_.super.saveNickname(paramString);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }

  @Override
  protected void onSaveError(Exception paramException)
  {
    // Main-thread hop so the parent's error handling can touch views even when called from the
    // save task.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        UserProfileModifyNicknameActivity_.super.onSaveError(paramException);
      }
    }
    , 0L);
  }

  @Override
  protected void onSaveSucceeded()
  {
    // Same main-thread hop for the success path.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        UserProfileModifyNicknameActivity_.super.onSaveSucceeded();
      }
    }
    , 0L);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // swap in this activity's notifier while the superclass sets up its views
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    // Must follow the swap so the listener registration lands on this.injector.
    initResources(paramBundle);
    super.onCreate(paramBundle);
    // Restores the notifier that was current before onCreate.
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifies after the layout is installed so onViewChanged sees the new views; the other
    // variants do the same.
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
