/*
 * Runs the storm pairing step: a three-page guide pager, a dialog for choosing which owned sky
 * device to pair with, and a bind request built from a scan result. startSetup builds the pager
 * and loads the user's devices. An empty list sends the user to DeviceSetupGuideFragment;
 * otherwise the selection dialog fills selectedSkyId. The left and right buttons call goPrevious
 * and goNext, which leave through confirmExit on the first page and call startQrScan on the last.
 * A ScanResultEvent's text is parsed into stormBind, which bindStorm stamps with selectedSkyId and
 * sends through deviceApi, and handleBindResult turns the reply into the success fragment or an
 * exit dialog. The message strings and deviceApi are not set here and must be assigned before
 * startSetup runs.
 */
package app.devicesetup.storm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.DevicePagerAdapter;
import app.base.BaseFragment;
import app.devicesetup2.DeviceSetupGuideFragment;
import app.events.ScanResultEvent;
import app.events.ScanStateEvent;
import app.network.DeviceRepository;
import app.weather.DateUtils;
import app.weather.DialogUtils;
import app.weather.StormSearcher;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.utils.HttpStatus;
import com.welbetec.android.api.utils.JsonWrapper;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.StormBind;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class StormSetupFragment3 extends BaseFragment {
	ViewPagerForMap viewPager;
	CirclePagerIndicatorForSetup pageIndicator;

	TextView leftButton;

	TextView rightButton;

	/**
	 * Only the indicator's onPageScrolled listener sets these two flags, and both start false.
	 * goPrevious and goNext read them to choose between leaving the pager and moving one page.
	 */
	boolean onFirstPage;
	boolean onLastPage;

	/**
	 * Parallel to guideImageIds: getView indexes both arrays by page position, while getCount uses
	 * only guideImageIds.length, so the two arrays must keep the same length.
	 */
	int guideTextIds[] = { R.string.device_setup_storm_nb_guide1, R.string.device_setup_storm_nb_guide2,
			R.string.device_setup_storm_nb_guide3 };

	int guideImageIds[] = { R.drawable.storm_nb_setup1, R.drawable.storm_nb_setup2, R.drawable.storm_nb_setup3 };

	DeviceRepository deviceApi;

	StormSearcher dialogHelper;

	String alreadyBoundMessage;

	String exitButtonText;

	String errorMessage;

	String notFoundMessage;

	String reconnectMessage;

	String continueText;

	/**
	 * Device ID of the sky chosen in the selection dialog. bindStorm copies it into stormBind, and
	 * handleBindResult compares the server's DeviceID with it.
	 */
	String selectedSkyId = "";

	/**
	 * Owned devices from the last successful load, cleared and refilled in place. The selection
	 * dialog and isStormBoundTo both read this one list.
	 */
	List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	/**
	 * Holds the bind parsed from the latest scan result; it stays null until onEvent parses one.
	 */
	StormBind stormBind = null;

	ProgressDialog scanDialog = null;

	ProgressDialog savingDialog = null;

	boolean scanResultReceived = false;

	boolean bindPending = false;

	private void setupViewPager() {
		DevicePagerAdapter pagerAdapter = new DevicePagerAdapter() {

			class GuideViewHolder {
				TextView title;
				ImageView image;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				GuideViewHolder holder = null;
				// Inflates the item layout only when no view is passed in for reuse, and caches
				// the title and image views in the tag so that a reused view skips findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.ds_fragment_storm_nb_setup_viewpager_item, null);

					holder = new GuideViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.storm_setup_viewpager_title);
					holder.image = (ImageView) convertView.findViewById(R.id.storm_setup_viewpager_image);

					convertView.setTag(holder);
				} else {
					holder = (GuideViewHolder) convertView.getTag();
				}

				holder.title.setText(getResources().getText(guideTextIds[position]));
				int id = guideImageIds[position];
				holder.image.setImageResource(id);
				return convertView;
			}

			@Override
			public int getCount() {
				return guideImageIds.length;
			}

		};
		viewPager.setPagingEnabled(false);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		// One indicator dot per guide image, three here.
		pageIndicator.setVisibleTabCount(guideImageIds.length);

		pageIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Worked through three pages: position 0 sets onFirstPage and the common_cancel
				// text, position 2 sets onLastPage and leaves the button text as the middle page
				// set it, and position 1 clears both flags and shows the common_back text.
				if (position == 0) {
					leftButton.setText(getResources().getString(R.string.common_cancel));
					rightButton.setVisibility(View.VISIBLE);
					onFirstPage = true;
					onLastPage = false;
				} else if (position == guideImageIds.length - 1) {
					onFirstPage = false;
					onLastPage = true;
				} else {
					onFirstPage = false;
					onLastPage = false;
					leftButton.setText(getResources().getString(R.string.common_back));
					rightButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		pageIndicator.setViewPager(viewPager, 0);
	}

	/**
	 * deviceApi.bindStorm returns its HttpResult directly, so the calling thread waits for the
	 * reply before handleBindResult runs. stormBind must be non-null here, which onEvent checks
	 * before calling.
	 */
	public void bindStorm() {
		stormBind.setSkyID(selectedSkyId);
		HttpResult<String> result = deviceApi.bindStorm(stormBind);
		handleBindResult(result);
	}

	/**
	 * Shown when the user owns no devices; its only button replaces this step with
	 * DeviceSetupGuideFragment.
	 */
	protected void showSkyFirstDialog() {
		DialogUtils.showAlertWithListener(getActivity(), "", getResources().getString(R.string.dialog_setup_sky_first),
				getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((SetupBaseActivity) host).showFragment(new DeviceSetupGuideFragment());
					}
				});
	}

	public void showSkySelectDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_rebind_sky, null);
		// setCancelable(false) stops back presses and outside touches from closing the dialog. It
		// then closes only through the save path or the cancel button's exit flow.
		dialogBuilder.setView(dialogView).setCancelable(false);

		TextView title = (TextView) dialogView.findViewById(R.id.dialog_common_msg_textview);
		title.setText(getResources().getString(R.string.dialog_chose_sky_title));

		final AlertDialog dialog = dialogBuilder.create();

		// add radiobutton into RadioGroup
		RadioGroup rgGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_select_rebind_sky_radiogroup);

		// Each radio button uses its list index as its view ID and carries the device ID as its
		// tag, which the change listener reads back.
		for (int i = 0; i < devices.size(); i++) {
			DeviceInfo deviceInfo = devices.get(i);
			RadioButton rdoButton = new RadioButton(getActivity());
			rdoButton.setId(i);
			rdoButton.setPadding(80, 25, 0, 25);
			rdoButton.setButtonDrawable(R.drawable.radiobutton_selector);
			rdoButton.setText(deviceInfo.getDeviceName());
			rdoButton.setTag(deviceInfo.getDeviceID());
			rdoButton.setTextAppearance(getActivity(), R.style.fontguide2);
			rgGroup.addView(rdoButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// The first device is preselected and selectedSkyId is set by hand, because the change
			// listener is attached only after this loop and does not see this check.
			if (i == 0) {
				selectedSkyId = deviceInfo.getDeviceID();
				rgGroup.check(rdoButton.getId());
			}
		}

		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rdoButton = (RadioButton) group.findViewById(checkedId);
				selectedSkyId = (String) rdoButton.getTag();
			}
		});

		((TextView) dialogView.findViewById(R.id.dialog_common_cancel_view)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SetupBaseActivity) host).confirmExit();
			}
		});

		((TextView) dialogView.findViewById(R.id.dialog_common_save_view)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Saving an already paired sky keeps the selection dialog open behind the alert;
				// any other choice closes it and leaves the user on the guide pager. Example: with
				// device A having a bounded storm ID and device B having a blank one, picking A
				// shows the alert and picking B closes the dialog.
				boolean isBound = isStormBoundTo(selectedSkyId);
				if (isBound) {
					showAlreadyPairedDialog();
				} else {
					dialog.cancel();
				}
			}

		});

		dialog.show();
	}

	protected void showAlreadyPairedDialog() {
		DialogUtils.showAlert(getActivity(), "",
				getResources().getString(R.string.dialog_setup_sky_already_paired_storm),
				getResources().getString(R.string.dialog_ok));
	}

	/**
	 * Sticky delivery on the main thread means a result posted while this fragment was
	 * unregistered still arrives once onStart registers it. Removing the sticky event at the end
	 * stops the same result from being delivered again at the next registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ScanResultEvent scanResultEvent) {
		logger.info("Recived Storm scanResultEvent");
		if (scanResultEvent != null) {
			scanResultReceived = true;

			// The scan progress dialog is closed whatever the parse outcome.
			DialogUtils.dismissSafely(scanDialog);

			StormBind bind = StormBind.fromArrayString(scanResultEvent.getResult());
			stormBind = bind;
			// save and bind
			if (stormBind == null || !stormBind.isValid()) {
				// A result that fails to parse or is not valid only shows a toast, and no bind
				// request is sent.
				ToastUtils.showToast(R.string.device_setup_storm_nb_scan_fail);
			} else {

				// The saving dialog is opened before bindStorm, and handleBindResult closes it
				// first thing.
				savingDialog = DialogUtils.showProgressDialog(getActivity(),
						getResources().getString(R.string.common_saving));
				bindStorm();

			}

		}
		// reset for next use.
		EventBus.getDefault().removeStickyEvent(scanResultEvent);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is tied to onStart and onStop, so events reach this fragment only while it
		// is started; sticky ones wait until then.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * viewPager, pageIndicator and both buttons must already be bound, since setupViewPager uses
	 * them straight away; loadDevices then decides which dialog appears.
	 */
	public void startSetup() {
		setupViewPager();

		loadDevices();
	}

	/**
	 * Closes the saving dialog and posts a ScanStateEvent with a null payload on every outcome,
	 * before branching on the reply.
	 */
	public void handleBindResult(HttpResult<String> result) {
		DialogUtils.dismissSafely(savingDialog);
		EventBus.getDefault().post(new ScanStateEvent(null));

		if (result.isSuccess()) {
			((SetupBaseActivity) host).showFragment(new StormSetupSuccessFragment());
		} else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
			// A 400 reply whose error map carries both DeviceID and DeviceName counts as success
			// when that ID equals selectedSkyId. With any other ID, alreadyBoundMessage is shown
			// with that device name and only an exit button.
			JsonWrapper json = result.getErrorMsgMap();

			json.getString("returnValue");
			json.getString("detail");

			String rbDeviceId = json.getString("DeviceID");
			String rbDeviceName = json.getString("DeviceName");

			if (DateUtils.isNotBlank(rbDeviceId) && DateUtils.isNotBlank(rbDeviceName)) {
				if (rbDeviceId.equals(selectedSkyId)) {
					((SetupBaseActivity) host).showFragment(new StormSetupSuccessFragment());
				} else {

					// MessageFormat fills the message's placeholders with rbDeviceName, so a {0}
					// in the text becomes that device name.
					String message = MessageFormat.format(alreadyBoundMessage, rbDeviceName);
					DialogUtils.showAlertWithListener(getActivity(), "", message, exitButtonText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((SetupBaseActivity) host).confirmExit();
						}
					});
				}

			} else {
				// A 400 reply without both fields falls back to the generic error, the same as any
				// other failure below.
				DialogUtils.showAlertWithListener(getActivity(), "", errorMessage, exitButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((SetupBaseActivity) host).confirmExit();
					}
				});
			}
		} else {
			DialogUtils.showAlertWithListener(getActivity(), "", errorMessage, exitButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((SetupBaseActivity) host).confirmExit();
				}
			});

		}
	}

	/**
	 * A failed request leaves devices unchanged, so the choice between dialogs then rests on its
	 * earlier contents, which are empty on first use.
	 */
	protected void loadDevices() {

		HttpResult<UserDeviceList> getDeviceResult = deviceApi.getUserDevices();

		if (getDeviceResult.isSuccess()) {

			// Only the owned list from the reply is used.
			List<DeviceInfo> listOwned = getDeviceResult.getRetObject().getOwned();

			devices.clear();
			devices.addAll(listOwned);

		}

		if (DateUtils.isListEmpty(devices)) {
			showSkyFirstDialog();
		} else {
			showSkySelectDialog();

		}
	}

	/**
	 * Checks every entry with the given ID and returns true at the first whose bounded storm ID is
	 * not blank. An ID that is not in the list gives false.
	 */
	protected boolean isStormBoundTo(String skyId) {
		boolean isBound = false;
		for (DeviceInfo deviceInfo : devices) {
			if (deviceInfo.getDeviceID().equals(skyId)) {
				String boundedStormId = deviceInfo.getBoundedStorm();
				if (DateUtils.isNotBlank(boundedStormId)) {
					isBound = true;
					break;
				}
			}
		}
		return isBound;
	}

	/**
	 * On the first page this asks the host to confirm leaving setup; otherwise it steps the pager
	 * back one page.
	 */
	public void goPrevious() {
		if (onFirstPage) {

			((SetupBaseActivity) host).confirmExit();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

		}
	}

	/**
	 * On the last guide page this hands off to the host's QR scan; otherwise it moves the pager
	 * forward one page.
	 */
	public void goNext() {
		if (onLastPage) {

			((SetupBaseActivity) host).startQrScan();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

		}
	}

}
