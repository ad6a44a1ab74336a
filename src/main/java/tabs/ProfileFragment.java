/*
 * Adds view binding and thread switching to UserSettingsFragment through the AndroidAnnotations
 * runtime. onCreate makes this fragment's notifier current while initResources registers the
 * fragment on it and fills the base fields. After the view exists, onViewCreated fires the
 * notifier, and onViewChanged looks up views, attaches click handlers, then calls initialize and
 * loadIfReady. The load methods run their base versions on a background executor, and the display
 * callbacks run theirs on the UI thread.
 */
package tabs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.wc.R;

import app.network.LocalizedDeviceRepository;
import app.ui.tabs.UserSettingsFragment;
import app.weather.LocationEnvironmentInfo;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile tab: binds the views, the app name and the repositories onto UserSettingsFragment,
 * wires the menu rows, loads the owned devices in the background and shows them on the UI thread.
 */
public final class ProfileFragment extends UserSettingsFragment implements HasViews, OnViewChangedListener {

    /**
     * Gathers the listeners registered while it is the current notifier and calls them from
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();
    /**
     * The root view used for every lookup; it is null before onCreateView and after onDestroyView.
     */
    private View rootView;

    private void initResources(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();
        // This registers with whichever notifier is current, which is injector only because
        // onCreate swaps it in before calling this method.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appName = resources.getString(R.string.app_name);
        // Both are created with this fragment as their second argument, before super.onCreate
        // runs.
        settingsPresenter = LocationEnvironmentInfo.create(getActivity(), this);
        deviceRepository = LocalizedDeviceRepository.createWithExtra(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The casts rely on the layout's view types, and an id missing from the layout leaves its
        // field null.
        deviceListView = (ListView) finder.internalFindViewById(R.id.user_setting_device_listview);
        userIdText = (TextView) finder.internalFindViewById(R.id.user_setting_userid_text);
        versionText = (TextView) finder.internalFindViewById(R.id.user_setting_version_text);
        // bindClick skips ids that are not in the layout, so a missing row just gets no handler.
        bindClick(finder, R.id.user_setting_account_layout, this::openAccount);
        bindClick(finder, R.id.user_setting_notification_layout, this::openNotifications);
        bindClick(finder, R.id.user_setting_units_layout, this::openSettings);
        bindClick(finder, R.id.user_setting_device_setup_layout, this::openDeviceSetup);
        bindClick(finder, R.id.user_setting_logout_layout, this::openLogout);
        bindClick(finder, R.id.user_setting_help_layout, this::showHelp);
        bindClick(finder, R.id.user_setting_privacy_layout, this::openPrivacyPolicy);
        bindClick(finder, R.id.user_setting_terms_layout, this::openTerms);
        bindClick(finder, R.id.user_setting_version_text, this::onVersionTapped);
        // Runs after every view lookup: the adapter needs the device list view.
        initialize();
        // The tab may have been shown before its views existed.
        loadIfReady();
    }

    /**
     * Wraps a method reference in a click listener; the action runs on the UI thread when the view
     * is clicked.
     */
    private static void bindClick(HasViews finder, int id, final Runnable action) {
        View view = finder.internalFindViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root, every lookup returns null instead of throwing.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the span of initResources and super.onCreate, so
        // registrations made during creation land here rather than in some other component's
        // notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier leaves whatever was current before this fragment
        // untouched.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it supplies one, and otherwise inflates user_setting
        // without attaching it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_setting, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after the base onViewCreated, so the views exist when the listeners,
        // including this fragment, receive onViewChanged.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null until the next onCreateView.
        rootView = null;
    }

    @Override
    public void loadOwnedDevices() {
        // The task has an empty id and serial and no delay; the base load runs off the UI thread,
        // and this call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment.super.loadOwnedDevices();
                } catch (Throwable throwable) {
                    // Any throwable, errors included, is passed to the default uncaught exception
                    // handler instead of propagating into the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void reloadDevices() {
        // Same background pattern as loadOwnedDevices, for the base reload.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProfileFragment.super.reloadDevices();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    protected void showDevices(final List<DeviceInfo> devices) {
        // The list goes to the base display on the UI thread, because the loads run on a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment.super.showDevices(devices);
            }
        }, 0L);
    }

    @Override
    protected void onLoadError(final Exception e) {
        // Load errors likewise reach the base handler on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment.super.onLoadError(e);
            }
        }, 0L);
    }
}
