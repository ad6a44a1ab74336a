/*
 * Shows a screen whose text is a string resource read before the superclass's onCreate runs. Once
 * the layout is set, the notifier bound in initResources calls onViewChanged, which looks up the
 * back button, title and content views and then lets the superclass configure them through
 * setupViews.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class UserSettingCommonActivity_ extends InfoActivity implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();

    /**
     * Registers this activity with injector, which onCreate has made current, and sets the message
     * the superclass will show. The bundle argument is unused.
     */
    private void initResources(Bundle savedInstanceState) {
        Resources resources = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.infoMessage = resources.getString(R.string.settings_section_app_about_google_map);
    }

    /**
     * Fields are assigned before setupViews so the superclass can use them; a missing id leaves
     * its field null.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.backButton = (TextView) finder.internalFindViewById(R.id.titleBarBack);
        this.titleText = (TextView) finder.internalFindViewById(R.id.titleBarFunctionName);
        this.infoText = (TextView) finder.internalFindViewById(R.id.content);
        setupViews();
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current while resources are initialised, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        this.initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout here fires injector, which binds the three views.
        this.setContentView(R.layout.user_setting_common);
    }

    /**
     * Views must exist before the notification, so each overload makes the superclass call first.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
