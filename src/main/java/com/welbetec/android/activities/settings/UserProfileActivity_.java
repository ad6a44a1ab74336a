/*
 * Wires the profile screen by filling the parent's string, API-client and view fields, attaching
 * click handlers, and sending some parent methods to other threads. onCreate makes this instance's
 * notifier current and registers with it before the parent runs. Each setContentView variant then
 * fires that notifier, which calls onViewChanged to bind the views and finally setupProfileViews.
 * logout and uploadAvatar run the parent's code on a background executor. onUploadError and
 * hideUploadProgress run the parent's code on the main thread, so they can touch views even when
 * called from background work.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class UserProfileActivity_ extends UserProfileActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier; onCreate makes it the current one so the setContentView calls below
   * reach this activity's onViewChanged.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> components = new HashMap();

  /**
   * Called from onCreate while this.injector is the current notifier, so the registration below
   * attaches this activity to its own notifier rather than to another screen's.
   */
  private void initResources(Bundle paramBundle)
  {
    Resources localResources = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.cameraLabel = localResources.getString(R.string.settings_profile_camera_roll);
    this.galleryLabel = localResources.getString(R.string.settings_profile_take_photo);
    // Built before the parent's onCreate runs, so the client already exists during the parent's
    // creation code.
    this.apiService = ContextUserApi.create(this, null);
  }

  /**
   * Runs after every setContentView variant below, looking up each view by id and storing it in
   * the parent's fields. A lookup returns null when the current layout lacks that id, so each
   * listener is attached only to a view that was found.
   */
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.backButton = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarBack));
    this.titleTextView = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarFunctionName));
    this.avatarView = ((ImageView)paramViewFinder.internalFindViewById(R.id.profile_userphoto));
    this.passwordItemView = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_change_picture));
    this.container = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.profile_username_password));
    this.emailRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.profile_email_layout));
    this.bottomRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.profile_password_layout));
    this.nicknameView = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_nickname_edittext));
    this.emailView = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_username_edittext));
    this.accountIdView = ((TextView)paramViewFinder.internalFindViewById(R.id.profile_password_edittext));
    this.emailDivider = paramViewFinder.internalFindViewById(R.id.profile_separator);
    View localView1 = paramViewFinder.internalFindViewById(R.id.close_account_button);
    View localView2 = paramViewFinder.internalFindViewById(R.id.profile_nickname_layout);
    View localView3 = paramViewFinder.internalFindViewById(R.id.profile_logout_button);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.openCloseAccount();
        }
      });
    if (this.nicknameView != null)
      this.nicknameView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.openPhotoPicker();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.openPhotoPicker();
        }
      });
    if (this.accountIdView != null)
      this.accountIdView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.openChangePassword();
        }
      });
    if (this.bottomRow != null)
      this.bottomRow.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.openChangePassword();
        }
      });
    if (this.avatarView != null)
      this.avatarView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.requestPhotoPermissionsAndPick();
        }
      });
    if (this.passwordItemView != null)
      this.passwordItemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.requestPhotoPermissionsAndPick();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          UserProfileActivity_.this.showLogoutDialog();
        }
      });
    // Called last, after all fields are bound and listeners set, so it works on the views of the
    // layout just installed.
    setupProfileViews();
  }

  /**
   * Goes straight to the activity's findViewById; callers cast the result, so a view of a
   * different type than expected fails with ClassCastException in onViewChanged.
   */
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }

  /**
   * Posts the parent's handler to the main thread with zero delay and returns at once, so callers
   * on a background thread can reach code that updates views.
   */
  @Override
  protected void onUploadError(Exception paramException)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        UserProfileActivity_.super.onUploadError(paramException);
      }
    }
    , 0L);
  }

  /**
   * Same main-thread hop as onUploadError, for hiding the progress indicator.
   */
  @Override
  protected void hideUploadProgress()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        UserProfileActivity_.super.hideUploadProgress();
      }
    }
    , 0L);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // swap in this activity's notifier while the superclass sets up its views
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    // Must come after the swap, because registration goes to whichever notifier is current at that
    // moment.
    initResources(paramBundle);
    // If the parent's onCreate calls setContentView, view binding and setupProfileViews happen
    // inside this call.
    super.onCreate(paramBundle);
    // Puts back the notifier that was current before, so later registrations elsewhere don't land
    // on this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }

  @Override
  public void logout()
  {
    // Returns immediately; the parent's logout runs on a background thread with no delay, and any
    // Throwable is handed to the default uncaught exception handler instead of being lost.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          UserProfileActivity_.super.logout();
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
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifying after the layout is installed lets onViewChanged find the new views; the other two
    // variants follow the same order.
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void uploadAvatar(Uri paramUri)
  {
    // Same background pattern as logout; the URI is captured by the task and passed to the parent
    // unchanged.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          UserProfileActivity_.super.uploadAvatar(paramUri);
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
