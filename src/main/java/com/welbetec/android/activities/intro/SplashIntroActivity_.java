/*
 * Concrete intro activity that supplies what IntroBaseActivity leaves open. It binds the pager,
 * the indicator and both buttons by id, creates launchHelper, and changes how navigation runs.
 * openMainScreen is handed to BackgroundTasks, and both navigation routes are posted through
 * BackgroundPoster with a 500 delay. During onCreate its own ViewInjector is swapped in, and each
 * setContentView override notifies that injector of the new views.
 */
package com.welbetec.android.activities.intro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import app.tasks.BackgroundPoster;
import app.tasks.BackgroundTasks;
import app.tasks.BackgroundTasks.SafeTask;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;
import app.network.ContextUserApi;

public final class SplashIntroActivity_ extends IntroBaseActivity
    implements ViewFinder, ViewBinder
{

    public SplashIntroActivity_()
    {
        viewInjector = new ViewInjector();
        componentMap = new HashMap<>();
    }

    /**
     * Runs before super.onCreate because the base onCreate may call navigateNext, which can reach
     * openMainScreen and therefore launchHelper.
     */
    private void injectDependencies(Bundle bundle)
    {
        ViewInjector.registerBinder(this);
        launchHelper = ContextUserApi.create(this, null);
    }

    @Override
    public void bindViews(ViewFinder viewfinder)
    {
        viewPager = (ViewPager)viewfinder.findView(R.id.app_intro_viewpager);
        pagerIndicator = (CirclePagerIndicatorForSetup)viewfinder.findView(R.id.app_intro_viewpager_indicator);
        doneButton = (RelativeLayout)viewfinder.findView(R.id.app_intro_button_done);
        skipButton = (TextView)viewfinder.findView(R.id.app_intro_button_skip);
        bindButtons();
    }

    @Override
    public <T extends View> T findView(int i)
    {
        return findViewById(i);
    }

    @Override
    public void openMainScreen()
    {
        // The profile fetch goes to BackgroundTasks instead of running in the caller. Any
        // throwable is forwarded to the default uncaught-exception handler rather than staying
        // inside the task.
        BackgroundTasks.execute(new SafeTask("", 0L, "") {

            @Override
            public void perform()
            {
                try {
                    SplashIntroActivity_.super.openMainScreen();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    protected void launchDefaultPage()
    {
        // Login selection opens after a 500 delay through BackgroundPoster rather than at once.
        BackgroundPoster.postDelayed("", new Runnable() {

            @Override
            public void run()
            {
                SplashIntroActivity_.super.launchDefaultPage();
            }

        }
, 500L);
    }

    @Override
    protected void launchPageWithExtras()
    {
        // Uses the same 500 delay for the main-tab route; by this point navigateNext has already
        // handed off the profile fetch.
        BackgroundPoster.postDelayed("", new Runnable() {

            @Override
            public void run()
            {
                SplashIntroActivity_.super.launchPageWithExtras();
            }

        }
, 500L);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // this activity's injector is the current one while it is being created
        ViewInjector viewinjector = ViewInjector.replace(viewInjector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        // Puts the previous injector back once creation is done.
        ViewInjector.replace(viewinjector);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every layout change is reported to this activity's injector, including the intro layout
        // set in the base onCreate.
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewsChanged(this);
    }

    private final ViewInjector viewInjector;
    private final Map<Class<?>, Object> componentMap;
}
