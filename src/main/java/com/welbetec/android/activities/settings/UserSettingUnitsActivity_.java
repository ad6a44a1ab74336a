/*
 * Subclass of UnitsSettingsActivity that supplies the unit label strings, the settings API client,
 * view lookup and click wiring, and moves work between threads. onCreate follows a fixed order:
 * install its own ViewInjector, load the strings and create the service, run the superclass
 * onCreate, restore the previous injector, then set the layout. Each setContentView override binds
 * through the injector, which calls back into bindViews. The save overrides run the superclass
 * logic as BackgroundTasks jobs. Display updates, highlight changes, error display and save
 * completion are handed to BackgroundPoster with a zero delay.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class UserSettingUnitsActivity_ extends UnitsSettingsActivity
implements ViewFinder, ViewBinder
{
   /**
    * Per-instance injector. All three setContentView variants bind through this field, not through
    * whichever injector is swapped in statically.
    */
   private final ViewInjector viewInjector = new ViewInjector();
   private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

   /**
    * Called inside onCreate before super.onCreate, so these strings and settingsService are set
    * while the superclass's creation code runs. Each on/off pair holds the two labels a unit
    * toggle chooses between. For example, onTemperatureUnit comes from common_unit_c and
    * offTemperatureUnit from common_unit_f.
    */
   private void loadUnitStrings(Bundle savedInstanceState) {
      Resources resources = getResources();
      ViewInjector.prepare(this);
      this.onTemperatureUnit = resources.getString(R.string.common_unit_c);
      this.offTemperatureUnit = resources.getString(R.string.common_unit_f);
      this.onRainUnit = resources.getString(R.string.common_unit_mm);
      this.offRainUnit = resources.getString(R.string.common_unit_in);
      this.onPressureUnit = resources.getString(R.string.common_unit_hpa);
      this.offPressureUnit = resources.getString(R.string.common_unit_inhg);
      this.onDistanceUnit = resources.getString(R.string.common_unit_mps);
      this.offDistanceUnit = resources.getString(R.string.common_unit_mph);
      this.settingsService = ContextUserApi.create(this,null);
    }

    @Override
   public void bindViews(ViewFinder finder) {
        this.temperatureRightLabel = ((TextView) finder.findView(R.id.units_fahrenheit));
        this.temperatureLeftLabel = ((TextView)finder.findView(R.id.units_celsius));
        this.windLeftLabel = ((TextView)finder.findView(R.id.units_mi));
        this.windRightLabel = ((TextView)finder.findView(R.id.units_km));
        this.pressureLeftLabel = ((TextView)finder.findView(R.id.units_mbar));
        this.pressureRightLabel = ((TextView)finder.findView(R.id.units_in));
        this.rainLeftLabel = ((TextView)finder.findView(R.id.units_rain_mm));
        this.rainRightLabel = ((TextView)finder.findView(R.id.units_rain_in));
        this.distanceLeftLabel = ((TextView)finder.findView(R.id.units_kph));
        this.distanceRightLabel = ((TextView)finder.findView(R.id.units_mph));
        this.closeButton = ((TextView)finder.findView(R.id.titleBarBack));
        this.hintLabel = ((TextView)finder.findView(R.id.titleBarFunctionName));
        this.summaryLabel = ((TextView)finder.findView(R.id.user_setting_units_desc));
        // A listener is attached only when the lookup found a view, so a layout lacking an id
        // leaves that control inert instead of crashing.
        View view = this.temperatureLeftLabel;
        if (view != null) {
            // The temperature pair switches all units at once (left enables, right disables). The
            // pressure, rain and distance pairs each switch only their own unit.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.enableAllUnits();
                }

            });

        }
        view = this.temperatureRightLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.disableAllUnits();
                }

            });

        }
        view = this.pressureLeftLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.setPressureOn();
                }

            });

        }
        view = this.pressureRightLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.setPressureOff();
                }

            });

        }
        view = this.rainLeftLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.setRainOn();
                }

            });

        }
        view = this.rainRightLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.setRainOff();
                }

            });

        }
        view = this.distanceLeftLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.setDistanceOn();
                }

            });

        }
        view = this.distanceRightLabel;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.setDistanceOff();
                }

            });

        }
        // Runs last, after every field above is assigned, so setupViews can use all of them.
        this.setupViews();
   }

   @SuppressWarnings("unchecked")
   @Override
   public <T extends View> T findView(int id) {
      // The cast is unchecked. Asking for the wrong view type throws ClassCastException at the
      // caller's assignment, not here.
      return ((T) findViewById(id));
   }

   @Override
   public void updateUnitDisplay(final boolean param) {
       // The superclass update runs inside a Runnable handed to BackgroundPoster with zero delay,
       // not directly on the calling thread.
       BackgroundPoster.post("", new Runnable() {

           @Override
           public void run() {
               UserSettingUnitsActivity_.super.updateUnitDisplay(param);
           }

       },0);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The injector is active only while the superclass is being created
      ViewInjector previous = ViewInjector.swap(viewInjector);
      loadUnitStrings(savedInstanceState);
      super.onCreate(savedInstanceState);
      ViewInjector.swap(previous);
      // The layout is set after the previous injector is restored. This still binds, because
      // setContentView uses the viewInjector field.
      setContentView(R.layout.user_setting_units);
   }

   @Override
   protected void saveAllUnits(final boolean param) {
       // The superclass save runs as a background task. Any Throwable is forwarded to the
       // process-wide default uncaught-exception handler rather than escaping perform().
       BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0,"") {

           @Override
           public void perform() {
               try {
                   UserSettingUnitsActivity_.super.saveAllUnits(param);
               } catch (Throwable throwable) {
                   Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
               }
           }
       });
   }

   @Override
   protected void savePressureUnit(final boolean param) {
       // Same background pattern as saveAllUnits, for the pressure unit alone.
       BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0,"") {

           @Override
           public void perform() {
               try {
                   UserSettingUnitsActivity_.super.savePressureUnit(param);
               } catch (Throwable throwable) {
                   Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
               }
           }
       });
   }

   @Override
   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      // Binding happens after super.setContentView, so the views exist when bindViews looks them
      // up. Calling setContentView again binds again.
      viewInjector.bind(this);
   }

   @Override
   protected void saveDistanceUnit(final boolean param) {
       // Same background pattern as saveAllUnits, for the distance unit alone.
       BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0,"") {

           @Override
           public void perform() {
               try {
                   UserSettingUnitsActivity_.super.saveDistanceUnit(param);
               } catch (Throwable throwable) {
                   Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
               }
           }
       });
   }

   @Override
   protected void saveRainUnit(final boolean param) {
       // Same background pattern as saveAllUnits, for the rain unit alone.
       BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0,"") {

           @Override
           public void perform() {
               try {
                   UserSettingUnitsActivity_.super.saveRainUnit(param);
               } catch (Throwable throwable) {
                   Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
               }
           }
       });
   }

   @Override
   public void highlightLeftOn(final TextView leftView, final TextView rightView) {
       // The highlight change is posted through BackgroundPoster, the same way as
       // updateUnitDisplay.
       BackgroundPoster.post("", new Runnable() {

           @Override
           public void run() {
               UserSettingUnitsActivity_.super.highlightLeftOn(leftView, rightView);
           }

       },0);
   }

   @Override
   public void highlightRightOn(final TextView leftView, final TextView rightView) {
       // The mirror of highlightLeftOn, posted the same way.
       BackgroundPoster.post("", new Runnable() {

           @Override
           public void run() {
               UserSettingUnitsActivity_.super.highlightRightOn(leftView, rightView);
           }

       },0);
   }

   @Override
   protected void showSaveError(final Exception error) {
       // Save errors from the background tasks are reported by posting the superclass handler
       // through BackgroundPoster.
       BackgroundPoster.post("", new Runnable() {

           @Override
           public void run() {
               UserSettingUnitsActivity_.super.showSaveError(error);
           }

       },0);
   }

   @Override
   protected void onSaveDone() {
       // Completion is posted the same way, so the superclass's finishing logic runs from
       // BackgroundPoster rather than inside the save task.
       BackgroundPoster.post("", new Runnable() {

           @Override
           public void run() {
               UserSettingUnitsActivity_.super.onSaveDone();
           }

       },0);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      // Binds after adding a view with layout params, matching the other setContentView overrides.
      super.setContentView(view, params);
      viewInjector.bind(this);
   }

   @Override
   public void setContentView(View view) {
      // Binds after adding a bare view, matching the other setContentView overrides.
      super.setContentView(view);
      viewInjector.bind(this);
   }

}
