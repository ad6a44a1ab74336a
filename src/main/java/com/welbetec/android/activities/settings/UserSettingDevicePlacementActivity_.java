/*
 * Backs the device placement tips screen as a subclass of SettingsDetailActivity. onCreate runs
 * the parent with this activity's injector installed, then inflates the placement layout, and each
 * setContentView overload binds views. bindViews fills four text fields, makes the back title item
 * close the page, renders two tip strings as HTML and then calls initView.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

// Generated subclass: binds views after setContentView.
public final class UserSettingDevicePlacementActivity_
  extends SettingsDetailActivity
  implements app.viewbinding.ViewFinder, app.viewbinding.ViewBinder
{

    private final app.viewbinding.ViewInjector viewInjector = new app.viewbinding.ViewInjector();
    private final Map<Class<?> , Object> components = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap returns the injector that was current before this call. It is put back after the
        // parent's onCreate, so the change lasts only for injection and the parent's setup.
        app.viewbinding.ViewInjector preInjector = app.viewbinding.ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        app.viewbinding.ViewInjector.swap(preInjector);
        setContentView(com.welbetec.welbetec.wc.R.layout.user_setting_device_placement);
    }

    private void initResources(Bundle savedInstanceState) {
        app.viewbinding.ViewInjector.inject(this);
    }

    @Override
    public void bindViews(app.viewbinding.ViewFinder paramViewFinder) {
        this.headerText = ((TextView)paramViewFinder.findView(R.id.titleBarBack));
        this.valueText = ((TextView)paramViewFinder.findView(R.id.titleBarFunctionName));
        this.noteText = ((TextView)paramViewFinder.findView(R.id.tip3_northern_textview));
        this.actionText = ((TextView)paramViewFinder.findView(R.id.tip3_southern_textview));
        if (this.headerText != null)
            this.headerText.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UserSettingDevicePlacementActivity_.this.closePage();
                }
            });
        // Html.fromHtml turns the string resource's markup into styled text before it is shown;
        // the null checks skip tips whose ids the layout lacks.
        if (this.noteText != null)
            this.noteText.setText(Html.fromHtml(getString(R.string.settings_device_placement_tip3_northern)));
        if (this.actionText != null)
            this.actionText.setText(Html.fromHtml(getString(R.string.settings_device_placement_tip3_southern)));
        // initView runs only after the fields and tip texts are set.
        initView();
    }

    @Override
    public <T extends View> T findView(int paramInt)
    {
        return findViewById(paramInt);
    }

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
