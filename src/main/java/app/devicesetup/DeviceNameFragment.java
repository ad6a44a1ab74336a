package app.devicesetup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.wifisetup.DelayedWifiSetup;
import com.welbetec.welbetec.wc.R;
import app.network.LocalizedDeviceRepository;
import app.devices.ConfigStoreFactory;

import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Device name / sky-ID assignment step: binds the views, loads the string
 * resources and runs the registration calls through the AndroidAnnotations executors.
 */
public final class DeviceNameFragment extends DeviceNameFragmentBase
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();
    private View rootView;

    // ---- string resources and models ----
    private void initResourcesAndModels(Bundle b) {
        Resources r=getActivity().getResources();
        // Needs an attached activity, as getActivity() is used for the resources and the
        // controllers.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        step3Title              =r.getString(R.string.device_setup_step3);
        savingMessage           =r.getString(R.string.common_saving);
        deviceInfoNullMessage   =r.getString(R.string.device_setup_deviceinfo_is_null);
        locationErrorMessage    =r.getString(R.string.device_setup_devicename_location_error);
        replaceDeviceFailMessage=r.getString(R.string.device_setup_replace_device_fail);
        okButtonText            =r.getString(R.string.button_ok);
        apiClient=LocalizedDeviceRepository.createWithExtra(getActivity(), this);
        bleController=DelayedWifiSetup.create(getActivity(), this);
        setupModel =ConfigStoreFactory.getInstance(getActivity());

    }

    // ---- view binding ----
    @Override
    public void onViewChanged(HasViews finder) {
        deviceIdText   =finder.internalFindViewById(R.id.textview_device_id);
        stormIdText    =finder.internalFindViewById(R.id.textview_storm_id);
        deviceNameEdit =finder.internalFindViewById(R.id.edittext_device_name);
        skyIdEdit      =finder.internalFindViewById(R.id.edittext_sky_id);
        scanSkyIdIcon  =finder.internalFindViewById(R.id.scan_sky_id_icon);
        saveButton     =finder.internalFindViewById(R.id.setup_save_btn);
        // The listeners are wired and the fields filled only after every view has been found.
        prefillDeviceFields();
    }

    @Override
    public <T extends View> T internalFindViewById(int vid) {
        return rootView==null ? null : rootView.findViewById(vid);
    }
    // ---- lifecycle ----
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is swapped in around super.onCreate, the same way as in
        // ScopeConnectionFragment.
        OnViewChangedNotifier prev= OnViewChangedNotifier.replaceNotifier(viewInjector);
        initResourcesAndModels(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=super.onCreateView(inflater, container, savedInstanceState);
        if(rootView==null)
            rootView=inflater.inflate(R.layout.ds_fragment_scope_devicename, container, false);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so the destroyed view hierarchy can be collected.
        rootView       =null;
        deviceIdText   =null;
        stormIdText    =null;
        deviceNameEdit =null;
        skyIdEdit      =null;
        scanSkyIdIcon  =null;
        saveButton     =null;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }

    // ---- executor overrides ----

    /**
     * Runs the registration as a BackgroundExecutor task; any Throwable goes to the
     * default uncaught-exception handler.
     */
    @Override
    public void submitRegistration(final Map<String, Object> parameters) {
        // The blocking addDevice call runs on the BackgroundExecutor instead of the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override public void execute() {
                try {
                    DeviceNameFragment.super.submitRegistration(parameters);
                } catch (Throwable throwable) {
                    // The catch keeps the failure from vanishing inside the task. This throws if
                    // no default handler is set.
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }


    /**
     * Posts the error handling through UiThreadExecutor without delay.
     */
    @Override
    protected void showRegisterError(final String errorMessage) {
        // The base version dismisses progress and shows UI, so it is posted through UiThreadExecutor with no
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() { DeviceNameFragment.super.showRegisterError(errorMessage); }
        },0);
    }

    /**
     * Posts the success handling through UiThreadExecutor without delay.
     */
    @Override
    protected void onRegisterSuccess() {
        // The fragment replacement is posted through UiThreadExecutor, like the error path.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() { DeviceNameFragment.super.onRegisterSuccess(); }
        },0);
    }
    /**
     * Runs the local registration as a BackgroundExecutor task; any Throwable goes to
     * the default uncaught-exception handler, as in {@link #submitRegistration}.
     */
    @Override
    public void submitLocalRegistration(final Map<String, Object> parameters) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override public void execute() {
                try {
                    DeviceNameFragment.super.submitLocalRegistration(parameters);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
