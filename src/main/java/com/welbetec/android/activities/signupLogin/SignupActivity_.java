/*
 * Connects the signup screen to SignUpActivity. onCreate loads five strings and accountApi with
 * this activity's ViewInjector swapped in, then sets the signup layout. Binding fills the email,
 * password, link text, layout, header and privacy-checkbox fields and attaches three click
 * handlers. doSignup is handed to BackgroundTasks, and showSignupError and onSignupSuccess go
 * through BackgroundPoster with zero delay instead of running inline.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class SignupActivity_
    extends SignUpActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?> , Object> componentCache = new HashMap<Class<?> , Object>();

    /**
     * Every value is set before super.onCreate runs; signupSource takes the debug string resource.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        ViewInjector.inject(this);
        this.signupSource = resources_.getString(R.string.debug);
        this.networkErrorTitle = resources_.getString(R.string.network_not_available_title);
        this.networkErrorMessage = resources_.getString(R.string.network_not_available);
        this.userExistsMessage = resources_.getString(R.string.signup_account_already_exist);
        this.signupFailedMessage = resources_.getString(R.string.signup_fail);
        this.accountApi = ContextUserApi.create(this, null);
    }

    /**
     * Tapping contentLayout calls closeScreen, form_layout calls onReady and signup_btn calls
     * submitSignup; any of these missing from the layout gets no handler. The link text is filled
     * with the privacy-policy string parsed as HTML before init() runs, so init already sees it
     * set.
     */
    public void bindViews(ViewFinder finder) {
        this.usernameField = ((EditText) finder.findView(R.id.signup_popup_email_edt));
        this.passwordField = ((EditText) finder.findView(R.id.signup_popup_password_edt));
        this.linkText = ((TextView) finder.findView(R.id.login_bottom_text));
        this.contentLayout = ((RelativeLayout) finder.findView(R.id.root_layout));
        this.headerText = ((TextView) finder.findView(R.id.scrollto_textview));
        this.privacyCheckBox = ((CheckBox) finder.findView(R.id.privacy_policy_checkbox));
        View viewForkey0 = finder.findView(R.id.form_layout);
        View viewForkey1 = finder.findView(R.id.signup_btn);
        View viewForkey2 = contentLayout;
        if (viewForkey2 != null) {
            viewForkey2 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    closeScreen();
                }

            }
            );
        }
        if (viewForkey0 != null) {
            viewForkey0 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onReady();
                }

            }
            );
        }
        if (viewForkey1 != null) {
            viewForkey1 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    submitSignup();
                }

            }
            );
        }
        if (linkText!= null) {
            linkText.setText(Html.fromHtml(getString(R.string.signup_accept_privacy_policy)));
        }
        this.init();
    }

    /**
     * Unchecked cast; a view of another type fails only where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T findView(int id) {
        return ((T)findViewById(id));
    }

    /**
     * A Throwable from the superclass signup goes to the default uncaught-exception handler
     * instead of ending inside the task.
     */
    protected void doSignup() {
        BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0, "") {


            public void run() {
                try {
                    SignupActivity_ .super.doSignup();
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _t);
                }
            }

        }
        );
    }

    /**
     * errorString is final so the Runnable can carry it to the superclass when BackgroundPoster
     * runs it.
     */
    protected void showSignupError(final String errorString) {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                SignupActivity_ .super.showSignupError(errorString);
            }

        }
        , 0);
    }

    protected void onSignupSuccess() {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                SignupActivity_ .super.onSignupSuccess();
            }

        }
        , 0);
    }

    /**
     * The injector swap covers only resource setup and super.onCreate. The layout is set last so
     * binding runs with everything already loaded.
     */
    public void onCreate(Bundle savedInstanceState) {
        ViewInjector previousInjector = ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.swap(previousInjector);
        setContentView(R.layout.login_signup);
    }

    /**
     * Each overload binds right after the superclass sets the content, when the views first exist.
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
