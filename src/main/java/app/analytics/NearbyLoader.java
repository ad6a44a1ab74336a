/*
 * A CityDetailPresenter, built only through create, that takes its delegate from ContextUserApi
 * and hands four of its tracking calls to BackgroundTasks.submit instead of running them inline.
 * Each override wraps the inherited implementation in a SafeTask whose execute calls it through
 * NearbyLoader.super. Any Throwable raised there goes to the default uncaught exception handler,
 * reported against the thread running the task. Inherited aliases such as trackChartMoved,
 * logForecastScroll or logDeviceClick dispatch to these overrides and are submitted the same way,
 * while trackPlayTimelapse and trackTimelapseClicked are not overridden and run inline.
 */
package app.analytics;

import android.content.Context;

import app.network.ContextUserApi;

import app.tasks.BackgroundTasks;

public final class NearbyLoader extends CityDetailPresenter {
    private Context loaderContext;
    private Object source;

    private NearbyLoader(Context context, Object source) {
        super(context);
        this.loaderContext = context;
        this.source = source;
        // This runs after super(context) has set context; it assigns the inherited delegate and
        // then sets context again to the same value.
        initDelegate();
    }

    public static NearbyLoader create(Context context, Object source) {
        return new NearbyLoader(context, source);
    }

    private void initDelegate() {
        // The delegate is set only here, from the context and source given to create.
        this.delegate = ContextUserApi.create(this.loaderContext, this.source);
        this.context = this.loaderContext;
    }

    @Override // app.analytics.CityDetailPresenter
    public void trackTabClick(final String tabName) {
        BackgroundTasks.submit(new BackgroundTasks.SafeTask("", 0L, "") {
            @Override // tasks.BackgroundTasks.SafeTask
            public void execute() {
                try {
                    // The qualified super call runs the base implementation. A plain call would
                    // re-enter this override and submit another task endlessly.
                    NearbyLoader.super.trackTabClick(tabName);
                } catch (Throwable e) {
                    // Thread.currentThread() here is whichever thread executes the task, not the
                    // one that called trackTabClick.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override // app.analytics.CityDetailPresenter
    public void trackOpenDetail(final String deviceId, final Boolean owner, final String source) {
        BackgroundTasks.submit(new BackgroundTasks.SafeTask("", 0L, "") {
            @Override // tasks.BackgroundTasks.SafeTask
            public void execute() {
                try {
                    // The arguments are captured as finals when the task is built, so the values
                    // seen here are those passed at call time.
                    NearbyLoader.super.trackOpenDetail(deviceId, owner, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override // app.analytics.CityDetailPresenter
    public void trackSlideDaily() {
        BackgroundTasks.submit(new BackgroundTasks.SafeTask("", 0L, "") {
            @Override // tasks.BackgroundTasks.SafeTask
            public void execute() {
                try {
                    NearbyLoader.super.trackSlideDaily();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override // app.analytics.CityDetailPresenter
    public void trackSlideHourly() {
        BackgroundTasks.submit(new BackgroundTasks.SafeTask("", 0L, "") {
            @Override // tasks.BackgroundTasks.SafeTask
            public void execute() {
                try {
                    NearbyLoader.super.trackSlideHourly();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
