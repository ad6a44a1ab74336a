/*
 * Backs the notification settings screen as a subclass of NotificationSettingActivity. Before the
 * parent's onCreate it sets the parent's notificationApi, then inflates the layout, and every
 * setContentView overload binds views. bindViews wires the on and off texts to enableNotification
 * and disableNotification and then calls initView. Saving runs the parent's saveNotification
 * inside a BackgroundTasks.SafeTask, while handleError and onSettingSaved are posted as Runnables
 * through BackgroundPoster to the parent's versions.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import app.network.ContextUserApi;

import java.util.HashMap;
import java.util.Map;

// Generated subclass: binds views after setContentView and dispatches the parent's
// work either to a background task or to the UI thread.
public final class UserSettingNotificationActivity_
    extends NotificationSettingActivity
    implements app.viewbinding.ViewFinder, app.viewbinding.ViewBinder
{


    private final app.viewbinding.ViewInjector viewInjector = new app.viewbinding.ViewInjector();
    private final Map<Class<?> , Object> components = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app.viewbinding.ViewInjector preInjector = app.viewbinding.ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        app.viewbinding.ViewInjector.swap(preInjector);
        setContentView(R.layout.user_setting_notification);
    }

    /**
     * notificationApi is set here, before the parent's onCreate, so it already exists when that
     * method runs.
     */
    private void initResources(Bundle savedInstanceState) {
        app.viewbinding.ViewInjector.inject(this);
        notificationApi = ContextUserApi.create(this, null);
    }

    /**
     * enable is final so the task can capture it. Any Throwable from the parent's save is passed
     * to the default uncaught-exception handler together with the current thread.
     */
    @Override
    protected void saveNotification(final boolean enable) {
        app.tasks.BackgroundTasks.execute(new app.tasks.BackgroundTasks.SafeTask("", 0, "") {

            @Override
            public void perform() {
                try {
                    UserSettingNotificationActivity_.super.saveNotification(enable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void bindViews(app.viewbinding.ViewFinder paramViewFinder) {
        this.enableText = ((TextView)paramViewFinder.findView(R.id.notification_on));
        this.disableText = ((TextView)paramViewFinder.findView(R.id.notification_off));
        this.backButton = ((TextView)paramViewFinder.findView(R.id.titleBarBack));
        this.titleText = ((TextView)paramViewFinder.findView(R.id.titleBarFunctionName));
        // Listeners attach only to views the layout provided, so a missing on or off text leaves
        // that choice without a handler instead of crashing.
        if (this.enableText != null)
        {
            this.enableText.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingNotificationActivity_.this.enableNotification();
                }
            });
        }
        if (this.disableText != null)
        {
            this.disableText.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingNotificationActivity_.this.disableNotification();
                }
            });
        }
        initView();
    }

    @Override
    public <T extends View> T findView(int paramInt)
    {
        return findViewById(paramInt);
    }

    /**
     * The exception is posted unchanged to the parent's handleError, so the parent sees the same
     * object the caller passed.
     */
    @Override
    public void handleError(final Exception paramException)
    {
        app.tasks.BackgroundPoster.post("", new Runnable()
        {
            public void run()
            {
                UserSettingNotificationActivity_.super.handleError(paramException);
            }
        }
                , 0);
    }

    /**
     * The parent's onSettingSaved runs from the posted Runnable, reached through a qualified super
     * call so that this override is not re-entered.
     */
    @Override
    protected void onSettingSaved()
    {
        app.tasks.BackgroundPoster.post("", new Runnable()
        {
            public void run()
            {
                UserSettingNotificationActivity_.super.onSettingSaved();
            }
        }
                , 0);
    }

    /**
     * Binding follows the content change for all three overloads, using this activity's own
     * injector.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.bind(this);
    }


}
