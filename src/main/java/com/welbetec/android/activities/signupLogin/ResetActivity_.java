/*
 * Connects the reset-password screen to ResetBaseActivity. onCreate loads the network strings and
 * authService with this activity's ViewInjector swapped in, then sets the reset layout. Binding
 * fills the email field and attaches three click handlers. verifyEmailExists is handed to
 * BackgroundTasks, and the success and failure steps go through BackgroundPoster with zero delay
 * instead of running inline.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.ContextUserApi;
import com.welbetec.welbetec.wc.R;
import app.tasks.BackgroundPoster;
import app.tasks.BackgroundTasks;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;

import java.util.HashMap;
import java.util.Map;

public final class ResetActivity_
    extends ResetBaseActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?> , Object> componentCache = new HashMap<Class<?> , Object>();

    /**
     * Runs before super.onCreate, so the strings and authService exist before the superclass
     * onCreate.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        ViewInjector.inject(this);
        this.networkErrorTitle = resources_.getString(R.string.network_not_available_title);
        this.networkErrorMessage = resources_.getString(R.string.network_not_available);
        this.authService = ContextUserApi.create(this, null);
    }

    /**
     * rootLayout's handler depends on the lookup just above: tapping it calls dismissScreen, which
     * closes the screen. The form and submit views get their own handlers, and each is skipped
     * when its view is missing from the layout.
     */
    public void bindViews(ViewFinder finder) {
        this.emailEdit = ((EditText) finder.findView(R.id.reset_pwd_popup_edt));
        this.rootLayout = ((RelativeLayout) finder.findView(R.id.root_layout));
        this.scrollToView = ((TextView) finder.findView(R.id.scrollto_textview));
        View viewForkey0 = finder.findView(R.id.form_layout);
        View viewForkey1 = finder.findView(R.id.reset_pwd_popup_submit);
        View viewForkey2 = rootLayout;
        if (viewForkey2 != null) {
            viewForkey2 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    dismissScreen();
                }

            }
            );
        }
        if (viewForkey0 != null) {
            viewForkey0 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onFormClick();
                }

            }
            );
        }
        if (viewForkey1 != null) {
            viewForkey1 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onResetClick();
                }

            }
            );
        }
    }

    /**
     * The cast is unchecked; a mismatched type only fails where the caller uses the returned view.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T findView(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Hands the superclass check to BackgroundTasks. If it throws, the Throwable goes to the
     * default uncaught-exception handler, and neither result callback runs.
     */
    protected void verifyEmailExists() {
        BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0, "") {


            public void run() {
                try {
                    ResetActivity_ .super.verifyEmailExists();
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _t);
                }
            }

        }
        );
    }

    /**
     * e is final so the posted Runnable can pass it to the superclass method.
     */
    protected void onResetFailed(final Exception e) {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                ResetActivity_ .super.onResetFailed(e);
            }

        }
        , 0);
    }

    protected void onResetSucceeded() {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                ResetActivity_ .super.onResetSucceeded();
            }

        }
        , 0);
    }

    /**
     * The previous injector is restored right after super.onCreate. The layout is set last, which
     * is what triggers binding.
     */
    public void onCreate(Bundle savedInstanceState) {
        ViewInjector previousInjector = ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.swap(previousInjector);
        setContentView(R.layout.login_reset_password);
    }

    /**
     * Each overload binds after the superclass sets the content, since views can only be found
     * once a layout exists.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.bind(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.bind(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.bind(this);
    }

}
