/*
 * Application base that keeps the font scale at 1.0, installs multidex and sets up icon fonts. It
 * also detects when the app as a whole goes to the foreground or background. onCreate registers an
 * activity lifecycle tracker, sets the logger levels, initialises AppContext and then runs
 * initialize. The tracker counts started activities and calls the overridable onAppForeground and
 * onAppBackground hooks. Rotations are filtered out of that count.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.welbetec.core.ui.iconfont.WelbetecIconFontDescriptor;
import com.welbetec.core.util.LogHelper;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

public class BaseApplication extends Application {

    public final LogHelper logger = new LogHelper(15, BaseApplication.class.getSimpleName());

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.fontScale != 1.0f) {
            // Calling getResources reapplies the 1.0 scale before the change is passed on to
            // super.
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    private void initIconify() {
        Iconify.with(new WelbetecIconFontDescriptor())
                .with(new FontAwesomeModule());
    }

    public void initialize() {
        this.initIconify();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so that classes in secondary dex files
        // can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // Static field, so this sets the levels for every LogHelper before the rest of startup
        // logs anything.
        LogHelper.enabledLevels = 0;
        app.AppContext.init(this);
        initialize();
    }

    protected void onAppForeground() {

    }

    protected void onAppBackground() {

    }

    /**
     * startedCount is started minus stopped activities. Trace: launching the first activity moves
     * the count from 0 to 1, but hasStarted is false, so no foreground call is made. Pressing Home
     * moves it from 1 to 0 and triggers background. Returning moves it from 0 to 1 and triggers
     * foreground. During a rotation the stop records changingConfigs, so neither hook runs.
     */
    private class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {

        private boolean hasStarted;
        private int startedCount;
        private boolean changingConfigs;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the transition from 0 to 1 counts, and not on first launch or when an activity
            // is being recreated.
            if (hasStarted && startedCount == 1 && !changingConfigs) {
                onAppForeground();
            }
            hasStarted = true;
            // Cleared after each start so a rotation's flag does not hide a later real return to
            // the foreground.
            changingConfigs = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // changingConfigs is recorded before the count drops, so onAppBackground does not run
            // during a rotation.
            changingConfigs = activity.isChangingConfigurations();
            if (--startedCount == 0 && !changingConfigs) {
                onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
