/*
 * Connects the screen that opens either login or signup to LoginActivity. onCreate fills
 * pendingEmail, pendingToken and apiService before super.onCreate, then sets the select layout.
 * Binding attaches openLogin to login_btn and openSignup to signup_btn, then calls init.
 * onLoginComplete is handed to BackgroundPoster with zero delay instead of running inline.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.network.ContextUserApi;
import com.welbetec.welbetec.wc.R;
import app.tasks.BackgroundPoster;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;

import java.util.HashMap;
import java.util.Map;

public final class SignupLoginSelectActivity_
    extends LoginActivity
    implements ViewFinder, ViewBinder
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?> , Object> componentCache = new HashMap<Class<?> , Object>();

    /**
     * pendingEmail and pendingToken take the two network-unavailable strings as they stand.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        ViewInjector.inject(this);
        this.pendingEmail = resources_.getString(R.string.network_not_available_title);
        this.pendingToken = resources_.getString(R.string.network_not_available);
        this.apiService = ContextUserApi.create(this, null);
    }

    /**
     * Either button may be absent from the layout; its handler is then skipped, and init() still
     * runs.
     */
    public void bindViews(ViewFinder finder) {
        View viewForkey0 = finder.findView(R.id.login_btn);
        View viewForkey1 = finder.findView(R.id.signup_btn);
        if (viewForkey0 != null) {
            viewForkey0 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    openLogin();
                }

            }
            );
        }
        if (viewForkey1 != null) {
            viewForkey1 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    openSignup();
                }

            }
            );
        }
        this.init();
    }

    /**
     * Unchecked cast; a type mismatch surfaces only where the caller uses the view.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T findView(int id) {
        return ((T)findViewById(id));
    }

    public void onLoginComplete() {
        BackgroundPoster.post("", new Runnable() {


            public void run() {
                SignupLoginSelectActivity_ .super.onLoginComplete();
            }

        }
        , 0);
    }

    /**
     * The previous injector is restored right after super.onCreate, and the layout is set last so
     * binding finds its views.
     */
    public void onCreate(Bundle savedInstanceState) {
        ViewInjector previousInjector = ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.swap(previousInjector);
        setContentView(R.layout.login_select);
    }

    /**
     * Each overload binds after the superclass sets the content, since lookups need a layout in
     * place.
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
