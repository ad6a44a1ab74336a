/*
 * Backs the legend settings screen as a subclass of LegendActivity. onCreate runs the parent with
 * this activity's injector installed, then inflates the legend layout, and every setContentView
 * overload binds views. bindViews only assigns TextView fields for the title bar and the wind,
 * temperature, humidity and pressure legends, with no click handlers, then hands over to
 * bindLegendViews.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

// Generated subclass: binds views after setContentView.
public final class UserSettingLegendActivity_
  extends LegendActivity
  implements app.viewbinding.ViewFinder, app.viewbinding.ViewBinder
{

    private final app.viewbinding.ViewInjector viewInjector = new app.viewbinding.ViewInjector();
    private final Map<Class<?> , Object> components = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector returned by swap is restored right after the parent's onCreate, so this
        // activity's injector is current only while inject and the parent's setup run.
        app.viewbinding.ViewInjector preInjector = app.viewbinding.ViewInjector.swap(viewInjector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        app.viewbinding.ViewInjector.swap(preInjector);
        // Inflating here triggers binding through the overridden setContentView(int).
        setContentView(com.welbetec.welbetec.wc.R.layout.user_setting_legend);
    }

    private void initResources(Bundle savedInstanceState) {
        app.viewbinding.ViewInjector.inject(this);
    }

    @Override
    public void bindViews(app.viewbinding.ViewFinder paramViewFinder) {
        // Each cast assumes a TextView at that id. A missing id leaves the field null rather than
        // failing, since findViewById returns null and null passes the cast.
        this.closeButton = ((TextView)paramViewFinder.findView(R.id.titleBarBack));
        this.windTitleText = ((TextView)paramViewFinder.findView(R.id.titleBarFunctionName));
        this.windNoteText = ((TextView)paramViewFinder.findView(R.id.wind_text_ex));
        // Fields and ids run in opposite directions. windLevel0Text takes wind_text_eight and
        // windLevelLabel takes wind_text_seven, then windLevel6Text down to windLevel1Text take
        // wind_text_six down to wind_text_one.
        this.windLevel0Text = ((TextView)paramViewFinder.findView(R.id.wind_text_eight));
        this.windLevelLabel = ((TextView)paramViewFinder.findView(R.id.wind_text_seven));
        this.windLevel6Text = ((TextView)paramViewFinder.findView(R.id.wind_text_six));
        this.windLevel5Text = ((TextView)paramViewFinder.findView(R.id.wind_text_five));
        this.windLevel4Text = ((TextView)paramViewFinder.findView(R.id.wind_text_four));
        this.windLevel3Text = ((TextView)paramViewFinder.findView(R.id.wind_text_three));
        this.windLevel2Text = ((TextView)paramViewFinder.findView(R.id.wind_text_two));
        this.windLevel1Text = ((TextView)paramViewFinder.findView(R.id.wind_text_one));
        // Numbering is reversed here too: tempLegend1 takes temperature_unit_text_ten and
        // tempLegend10 takes temperature_unit_text_one. So tempLegend n takes id 11 - n; for
        // example, tempLegend3 takes temperature_unit_text_eight.
        this.tempLegend1 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_ten));
        this.tempLegend2 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_nine));
        this.tempLegend3 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_eight));
        this.tempLegend4 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_seven));
        this.tempLegend5 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_six));
        this.tempLegend6 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_five));
        this.tempLegend7 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_four));
        this.tempLegend8 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_three));
        this.tempLegend9 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_two));
        this.tempLegend10 = ((TextView)paramViewFinder.findView(R.id.temperature_unit_text_one));
        // dewLegend n takes humidity_unit_text 9 - n; for example, dewLegend1 takes
        // humidity_unit_text_eight. The dew fields are bound to humidity ids.
        this.dewLegend1 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_eight));
        this.dewLegend2 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_seven));
        this.dewLegend3 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_six));
        this.dewLegend4 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_five));
        this.dewLegend5 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_four));
        this.dewLegend6 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_three));
        this.dewLegend7 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_two));
        this.dewLegend8 = ((TextView)paramViewFinder.findView(R.id.humidity_unit_text_one));
        // pressureLegend n takes pressure_unit_text 5 - n; for example, pressureLegend4 takes
        // pressure_unit_text_one.
        this.pressureLegend1 = ((TextView)paramViewFinder.findView(R.id.pressure_unit_text_four));
        this.pressureLegend2 = ((TextView)paramViewFinder.findView(R.id.pressure_unit_text_three));
        this.pressureLegend3 = ((TextView)paramViewFinder.findView(R.id.pressure_unit_text_two));
        this.pressureLegend4 = ((TextView)paramViewFinder.findView(R.id.pressure_unit_text_one));
        // bindLegendViews runs once every legend field has been assigned.
        bindLegendViews();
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
