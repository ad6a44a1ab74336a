/*
 * Connects the login screen to LoginBaseActivity. onCreate loads the strings and authService, then
 * sets the login layout; binding fills the email, password and layout fields and attaches three
 * click handlers. performLogin is handed to BackgroundTasks. The success, failure and
 * logoutAndClose steps are each handed to BackgroundPoster with zero delay instead of running
 * inline. Order matters: initResources runs with this activity's ViewInjector swapped in and
 * before super.onCreate, and binding waits until a layout is set.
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

public final class LoginActivity_
    extends LoginBaseActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?> , Object> componentCache = new HashMap<Class<?> , Object>();

    /**
     * Called before super.onCreate, so the three strings and authService are already set when the
     * superclass onCreate runs.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        ViewInjector.inject(this);
        this.debugMessage = resources_.getString(R.string.debug);
        this.networkErrorTitle = resources_.getString(R.string.network_not_available_title);
        this.networkErrorMessage = resources_.getString(R.string.network_not_available);
        this.authService = ContextUserApi.create(this, null);
    }

    /**
     * Each click target is null-checked, so a layout lacking one simply gets no handler for it.
     * init() is called last, once every field and handler is in place.
     */
    public void bindViews(ViewFinder finder) {
        this.emailEdit = ((EditText) finder.findView(R.id.email_edt));
        this.passwordEdit = ((EditText) finder.findView(R.id.password_edt));
        this.rootLayout = ((RelativeLayout) finder.findView(R.id.root_layout));
        this.scrollToView = ((TextView) finder.findView(R.id.scrollto_textview));
        View viewForkey0 = finder.findView(R.id.form_layout);
        View viewForkey1 = finder.findView(R.id.login_btn);
        View viewForkey2 = finder.findView(R.id.forgot_password_view);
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
                    validateAndLogin();
                }

            }
            );
        }
        if (viewForkey2 != null) {
            viewForkey2 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onForgotPasswordClick();
                }

            }
            );
        }
        this.init();
    }

    /**
     * The cast is unchecked: a view of the wrong type fails with ClassCastException where the
     * caller uses the result, not here.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T findView(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Hands the superclass login to BackgroundTasks as a SafeTask instead of running it here. Any
     * Throwable is forwarded to the default uncaught-exception handler rather than ending inside
     * the task.
     */
    protected void performLogin() {
        BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0, "") {


            public void run() {
                try {
                    LoginActivity_ .super.performLogin();
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _t);
                }
            }

        }
        );
    }

    public void logoutAndClose() {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                LoginActivity_ .super.logoutAndClose();
            }

        }
        , 0);
    }

    /**
     * e is final so the posted Runnable can carry it to the superclass method.
     */
    protected void onLoginFailed(final Exception e) {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                LoginActivity_ .super.onLoginFailed(e);
            }

        }
        , 0);
    }

    protected void onLoginSucceeded() {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                LoginActivity_ .super.onLoginSucceeded();
            }

        }
        , 0);
    }

    /**
     * ViewInjector.swap returns the injector it replaced. Putting that one back after
     * super.onCreate keeps the swap limited to setup, and setting the layout last triggers binding
     * only after resources exist.
     */
    public void onCreate(Bundle savedInstanceState) {
        ViewInjector previousInjector = ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.swap(previousInjector);
        setContentView(R.layout.login_sign_into);
    }

    /**
     * Each setContentView overload binds right after the superclass sets the content, because the
     * views can only be found once a layout exists.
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
