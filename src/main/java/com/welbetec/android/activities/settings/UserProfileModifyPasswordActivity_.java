/*
 * Wires the password-change screen. onCreate swaps in this instance's notifier, registers with it,
 * loads four validation messages and the API client, then runs the parent's onCreate. Each
 * setContentView triggers onViewChanged, which binds the three password inputs and the error text,
 * attaches three click handlers, and calls initViews. changePassword runs the parent's request on
 * a background thread. The error and success callbacks are posted to the main thread, so they can
 * update views.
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

public final class UserProfileModifyPasswordActivity_ extends ChangePasswordActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> components = new HashMap();

  /**
   * Fills the parent's four message fields from string resources; runs after the notifier swap, so
   * the registration targets this.injector.
   */
  private void initResources(Bundle paramBundle)
  {
    Resources localResources = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.shortPasswordMessage = localResources.getString(R.string.settings_profile_change_password_atleast6);
    this.confirmMismatchMessage = localResources.getString(R.string.settings_profile_change_password_confirm_not_match);
    this.samePasswordMessage = localResources.getString(R.string.settings_profile_change_password_must_be_different);
    this.oldPasswordMessage = localResources.getString(R.string.settings_profile_change_password_current_not_correct);
    this.apiService = ContextUserApi.create(this, null);
  }

  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    // A lookup yields null when the layout lacks the id; the cast fails only if the id belongs to
    // a view of another type.
    this.oldPasswordInput = ((EditText)paramViewFinder.internalFindViewById(R.id.profile_currentpassword_edittext));
    this.newPasswordInput = ((EditText)paramViewFinder.internalFindViewById(R.id.profile_newpassword_edittext));
    this.confirmPasswordInput = ((EditText)paramViewFinder.internalFindViewById(R.id.profile_confirmpassword_edittext));
    this.errorText = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_change_password_errormsg));
    View localView1 = paramViewFinder.internalFindViewById(R.id.user_setting_profile_change_password_root_layout);
    View localView2 = paramViewFinder.internalFindViewById(R.id.form_layout);
    View localView3 = paramViewFinder.internalFindViewById(R.id.profile_change_password_button);
    // Each listener is attached only to a view that was found, so a layout without one of these
    // ids still binds.
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileModifyPasswordActivity_.this.onBackClick();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileModifyPasswordActivity_.this.onInputChanged();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileModifyPasswordActivity_.this.onSaveClick();
        }
      });
    // Runs after all fields and listeners are set, so it works on the views of the current layout.
    initViews();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  @Override
  public void changePassword(String paramString1, String paramString2)
  {
    // Both strings are captured by the task and passed to the parent in the same order; the call
    // returns before the change finishes, and any Throwable goes to the default uncaught exception
    // handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          UserProfileModifyPasswordActivity_.super.changePassword(paramString1, paramString2);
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
  protected void onChangePasswordError(String paramString)
  {
    // Posts the parent's error handler to the main thread with zero delay, so a background caller
    // can still reach code that updates views.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        UserProfileModifyPasswordActivity_.super.onChangePasswordError(paramString);
      }
    }
    , 0L);
  }

  @Override
  protected void onChangePasswordSucceeded(String paramString)
  {
    // Same main-thread hop for the success callback, carrying its string argument through
    // unchanged.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        UserProfileModifyPasswordActivity_.super.onChangePasswordSucceeded(paramString);
      }
    }
    , 0L);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // swap in this activity's notifier while the superclass sets up its views
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    // Must follow the swap, because registration goes to the notifier current at that moment.
    initResources(paramBundle);
    super.onCreate(paramBundle);
    // Restores the previous notifier so other screens' registrations don't attach to this one.
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifies after the layout is installed; the other two variants do the same, so any way of
    // setting content binds the views.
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
