/*
 * Subclass of StormSetupFragment that decides where the parent's steps run. Work such as bindStorm
 * and loadOwnedSkies is wrapped in BackgroundTasks.SafeTask objects. Dialogs, progress and bind
 * results are wrapped in Runnables posted through BackgroundPoster with zero delay. The fragment
 * is its own ViewFinder, looking views up under the rootView kept from onCreateView, and its own
 * ViewBinder, filling the parent's view fields in bindViews. onCreate installs componentInjector
 * as the current ViewInjector only while resources load and the parent is created, and
 * onViewCreated then binds that injector to this fragment.
 */
package app.devicesetup.storm;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.network.LocalizedDeviceRepository;
import app.tasks.BackgroundPoster;
import app.tasks.BackgroundTasks;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;
import app.weather.WifiStormSearcher;
import com.welbetec.android.model.HttpResult;
import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

public final class StormSetupFragment2 extends StormSetupFragment implements ViewFinder, ViewBinder {
    /**
     * Owned by this fragment: it is swapped in as the current injector during onCreate and bound
     * to the fragment in onViewCreated.
     */
    private final ViewInjector componentInjector = new ViewInjector();
    private final Map<Class<?>,Object> injectedObjects = new HashMap<Class<?>,Object>();
    /**
     * Set in onCreateView and cleared in onDestroyView, so findView returns null outside that
     * window.
     */
    private View rootView;

    /**
     * Runs inside onCreate while componentInjector is the installed injector, so
     * ViewInjector.inject(this) goes to it; the icicle is not read here.
     */
    private void initResources(Bundle icicle) {
        Resources resources = getActivity().getResources();
        ViewInjector.inject(this);
        duplicateSkyFormat = resources.getString(R.string.device_setup_skydevice_already_bind_to_storm);
        okButtonText = resources.getString(R.string.device_setup_exit_button_text);
        pairedErrorText = resources.getString(R.string.unspecified_error_string);
        bindFailedTitle = resources.getString(R.string.device_setup_storm_setup_not_found);
        retryMessage = resources.getString(R.string.device_setup_storm_setup_reconnect_usb_cable);
        retryButtonText = resources.getString(R.string.device_setup_storm_setup_continue);
        // The repository receives this fragment as its extra argument.
        skyApi = LocalizedDeviceRepository.createWithExtra(getActivity(), this);
        loadingHelper = WifiStormSearcher.getInstance(getActivity());
    }

    @Override
    public void bindStorm() {
        // The parent's bindStorm runs inside a SafeTask rather than on the caller's stack, and any
        // Throwable it raises goes to the default uncaught-exception handler for the thread
        // running the task instead of escaping execute.
        BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StormSetupFragment2.super.bindStorm();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    protected void showNoSkyDialog() {
        // The parent's dialog code runs later from a Runnable posted with zero delay, not during
        // this call; showSkySelectionDialog, showAlreadyPairedDialog, showProgress and
        // handleBindResult are deferred the same way.
        BackgroundPoster.post("", new Runnable() {
            public void run() {
                StormSetupFragment2.super.showNoSkyDialog();
            }
        }, 0L);
    }

    @Override
    public void showSkySelectionDialog() {
        BackgroundPoster.post("", new Runnable() {
            public void run() {
                StormSetupFragment2.super.showSkySelectionDialog();
            }
        }, 0L);
    }

    @Override
    protected void showAlreadyPairedDialog() {
        BackgroundPoster.post("", new Runnable() {
            public void run() {
                StormSetupFragment2.super.showAlreadyPairedDialog();
            }
        }, 0L);
    }

    @Override
    public void showProgress() {
        BackgroundPoster.post("", new Runnable() {
            public void run() {
                StormSetupFragment2.super.showProgress();
            }
        }, 0L);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Any of these lookups can return null, for example when rootView is not set, so a click
        // listener is attached only to a button that was found.
        pager = finder.findView(R.id.storm_setup_viewpager);
        pageIndicator = finder.findView(R.id.storm_setup_viewpager_indicator);
        leftButton = finder.findView(R.id.storm_setup_button_left);
        rightButton = finder.findView(R.id.storm_setup_button_right);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    StormSetupFragment2.this.onBackClicked();
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    StormSetupFragment2.this.onNextClicked();
                }
            });
        }
        // Called only after all four view fields have been assigned from the finder.
        setupViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        View view = rootView;
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // in the caller, not here.
        return (T) (view == null ? null : view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle icicle) {
        // swap returns the injector that was current, and it is put back after super.onCreate so
        // the swap lasts only for this creation step.
        ViewInjector oldInjector = ViewInjector.swap(componentInjector);
        initResources(icicle);
        super.onCreate(icicle);
        ViewInjector.swap(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        rootView = super.onCreateView(inflater, container, icicle);
        // If the parent supplies no view, the storm setup layout is inflated without attaching it,
        // leaving the container to add it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ds_fragment_storm_setup_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops them from outliving the destroyed view, and findView
        // returns null until the next onCreateView.
        rootView = null;
        pager = null;
        pageIndicator = null;
        leftButton = null;
        rightButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle icicle) {
        super.onViewCreated(view, icicle);
        // Runs after the parent's onViewCreated and after rootView was set in onCreateView, so
        // lookups made during binding can resolve.
        componentInjector.bind(this);
    }

    @Override
    public void handleBindResult(final HttpResult<String> result) {
        BackgroundPoster.post("", new Runnable() {
            public void run() {
                StormSetupFragment2.super.handleBindResult(result);
            }
        }, 0L);
    }

    @Override
    protected void loadOwnedSkies() {
        // Same wrapping as bindStorm: the parent's load runs in a SafeTask, and failures go to the
        // default uncaught-exception handler.
        BackgroundTasks.execute(new BackgroundTasks.SafeTask("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StormSetupFragment2.super.loadOwnedSkies();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
