/*
 * Concrete storm setup fragment that binds views, resources and collaborators into
 * StormSetupFragment3 and moves its work onto the right threads. bindStorm and loadDevices run
 * their superclass bodies as BackgroundExecutor tasks. The dialog methods and handleBindResult are
 * posted through UiThreadExecutor, so a background call that reaches one of them does its UI work
 * on the UI thread. Lifecycle order matters: onCreate reads the strings and builds deviceApi,
 * onCreateView keeps rootView, and onViewCreated triggers onViewChanged, which finds the views,
 * wires the buttons and calls startSetup.
 */
package app.devicesetup.storm;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.LocalizedDeviceRepository;
import app.weather.WifiStormSearcher;

import com.welbetec.android.model.HttpResult;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormSetupFragmentImpl extends StormSetupFragment3 implements HasViews, OnViewChangedListener {

	/**
	 * Collects this fragment's view-change listener during onCreate and is notified from
	 * onViewCreated.
	 */
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private View rootView;
	private final Map<Class<?>, Object> injectedObjects = new HashMap<Class<?>, Object>();

	/**
	 * Registers this fragment with whichever notifier is installed, which onCreate has swapped to
	 * injector, then reads the message strings and creates deviceApi and dialogHelper.
	 */
	private void initDependencies(Bundle savedInstanceState) {
		Resources resources = getActivity().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		alreadyBoundMessage = resources.getString(R.string.device_setup_skydevice_already_bind_to_storm);
		exitButtonText = resources.getString(R.string.device_setup_exit_button_text);
		errorMessage = resources.getString(R.string.unspecified_error_string);
		notFoundMessage = resources.getString(R.string.device_setup_storm_setup_not_found);
		reconnectMessage = resources.getString(R.string.device_setup_storm_setup_reconnect_usb_cable);
		continueText = resources.getString(R.string.device_setup_storm_setup_continue);
		deviceApi = LocalizedDeviceRepository.createWithExtra(getActivity(), this);
		dialogHelper = WifiStormSearcher.getInstance(getActivity());
	}

	@Override
	public void bindStorm() {
		// onEvent calls this on the main thread, so the request is moved to a background task. Any
		// throwable is handed to the default uncaught exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					StormSetupFragmentImpl.super.bindStorm();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void showSkyFirstDialog() {
		// Posted to the UI thread because loadDevices reaches it from a background task.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				StormSetupFragmentImpl.super.showSkyFirstDialog();
			}
		}, 0L);
	}

	@Override
	public void showSkySelectDialog() {
		// Posted to the UI thread for the same reason: loadDevices calls it from its background
		// task.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				StormSetupFragmentImpl.super.showSkySelectDialog();
			}
		}, 0L);
	}

	@Override
	protected void showAlreadyPairedDialog() {
		// Also posted through UiThreadExecutor, although its caller, the save button's click
		// listener, already runs on the UI thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				StormSetupFragmentImpl.super.showAlreadyPairedDialog();
			}
		}, 0L);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// Views are looked up in rootView. startSetup runs last so that the pager, indicator and
		// button fields are assigned before setupViewPager uses them.
		viewPager = (ViewPagerForMap) finder.internalFindViewById(R.id.storm_setup_viewpager);

		pageIndicator = (CirclePagerIndicatorForSetup) finder.internalFindViewById(R.id.storm_setup_viewpager_indicator);

		leftButton = (TextView) finder.internalFindViewById(R.id.storm_setup_button_left);

		rightButton = (TextView) finder.internalFindViewById(R.id.storm_setup_button_right);

		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goPrevious();
				}
			});
		}

		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goNext();
				}
			});
		}

		startSetup();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null until onCreateView has stored rootView, and again after onDestroyView
		// clears it.
		View view = rootView;
		return view == null ? null : (T) view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs injector so that registerOnViewChangedListener inside initDependencies attaches
		// to this fragment's notifier. The previous notifier is put back after super.onCreate.
		OnViewChangedNotifier original = OnViewChangedNotifier.replaceNotifier(injector);
		initDependencies(savedInstanceState);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(original);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the superclass view if it creates one; otherwise inflates the storm setup layout
		// without attaching it to container.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ds_fragment_storm_setup_layout, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing rootView and the view fields drops references to the destroyed hierarchy; the
		// next onViewCreated binds them again.
		rootView = null;

		viewPager = null;
		pageIndicator = null;
		leftButton = null;
		rightButton = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This call runs onViewChanged, which is where setup starts.
		injector.notifyViewChanged(this);
	}

	@Override
	public void handleBindResult(final HttpResult<String> result) {
		// bindStorm's background task calls this, so the reply handling and its dialogs are posted
		// back to the UI thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				StormSetupFragmentImpl.super.handleBindResult(result);
			}
		}, 0L);
	}

	@Override
	protected void loadDevices() {
		// startSetup calls this on the UI thread from onViewChanged, so the device request runs on
		// a background task, and the dialog it picks is posted back.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					StormSetupFragmentImpl.super.loadDevices();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
