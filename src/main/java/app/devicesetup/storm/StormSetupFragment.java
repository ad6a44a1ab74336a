/*
 * Guides the user through five storm-pairing steps and then pairs the found storm with one of the
 * user's devices. setupViews builds the button-driven pager and loads the user's devices, then
 * prompts for a device first or offers a radio list to pick one. Leaving the next-to-last step
 * starts a StormSearcher search under a progress dialog. The result arrives as a StormBindEvent on
 * the main thread, delivered only while the fragment is registered between onStart and onStop. A
 * valid storm is bound to the chosen device, and handleBindResult either opens the success screen
 * or shows an error whose button asks to leave setup.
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.DevicePagerAdapter;
import app.base.BaseFragment;
import app.devicesetup2.DeviceSetupGuideFragment;
import app.model.request.BindStatusEvent;
import app.model.request.StormBindEvent;
import app.network.DeviceRepository;
import app.weather.DateUtils;
import app.weather.DialogUtils;
import app.weather.StormSearcher;

public class StormSetupFragment extends BaseFragment
{
    ViewPagerForMap pager;

    CirclePagerIndicatorForSetup pageIndicator;

    TextView leftButton;

    TextView rightButton;

    /**
     * Updated only by the indicator's scroll callback; onBackClicked and onNextClicked branch on
     * them.
     */
    boolean isFirstPage;
    boolean isLastPage;

    /**
     * Parallel to stepImageIds; the entries at each index form one page, so both arrays must keep
     * the same length.
     */
    int[] stepTitleIds = {R.string.device_setup_storm_guide0,
        R.string.device_setup_storm_guide1,
        R.string.device_setup_storm_guide2,
        R.string.device_setup_storm_guide3,
        R.string.device_setup_storm_guide4,};

    int[] stepImageIds = { R.drawable.storm_setup0,
			R.drawable.storm_setup1,
			R.drawable.storm_setup2,
			R.drawable.storm_setup3,
			R.drawable.storm_setup4, };

    private void setupPager() {
        DevicePagerAdapter adapter = new DevicePagerAdapter() {
            @Override
            public int getCount() {
                return stepImageIds.length;
            }

            @Override
            public View getView(final int position, View view, final ViewGroup parent) {
                ViewHolder holder = null;
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.ds_fragment_storm_setup_viewpager_item, null);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.storm_setup_viewpager_title);
                    holder.imageView = (ImageView) view.findViewById(R.id.storm_setup_viewpager_image);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.titleView.setText(getResources().getString(stepTitleIds[position]));
                holder.imageView.setImageResource(stepImageIds[position]);
                return view;
            }

            class ViewHolder {
                TextView titleView;
                ImageView imageView;
            }

        };

        // With swiping off, page changes happen only through the button handlers, so the search
        // trigger in onNextClicked cannot be skipped by swiping.
        pager.setPagingEnabled(false);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);

        pageIndicator.setVisibleTabCount(stepImageIds.length);
        pageIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Example with five pages: position 4 hides the right button, and only
                // onEventMainThread makes it visible again, so finishing from the last page waits
                // for a search result.
                if (position == 0) {
                    leftButton.setText(getResources().getString(R.string.common_cancel));
                    rightButton.setVisibility(View.VISIBLE);
                    isFirstPage = true;
                    isLastPage = false;
                } else if(position == stepImageIds.length - 1) {
                    isFirstPage = false;
                    isLastPage = true;
                    rightButton.setVisibility(View.GONE);
                } else {
                    isFirstPage = false;
                    isLastPage = false;
                    leftButton.setText(getResources().getString(R.string.common_back));
                    rightButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pageIndicator.setViewPager(pager, 0);
    }

    /**
     * Its calls return an HttpResult that this class reads directly in bindStorm and
     * loadOwnedSkies.
     */
    DeviceRepository skyApi;

    StormSearcher loadingHelper;

    /**
     * Starts empty, is set to the first listed device when the selection dialog is built, then
     * follows the radio selection; bindStorm writes it into storm.
     */
    String selectedSkyId = "";

    /**
     * Cleared and refilled only when the device request succeeds; otherwise it keeps its earlier
     * contents, which start out empty.
     */
    List<DeviceInfo> ownedDevices = new ArrayList<DeviceInfo>();
    /**
     * Null until a StormBindEvent arrives; bindStorm relies on it, and the only call to bindStorm
     * comes after a validity check on it.
     */
    StormBind storm = null;
    ProgressDialog setupDialog = null;
    ProgressDialog savingDialog = null;

    /**
     * A MessageFormat pattern whose first argument receives the name of the device that already
     * holds the storm.
     */
    String duplicateSkyFormat;

    String pairedErrorText;

    String okButtonText;

    String bindFailedTitle;

    String retryMessage;

    String retryButtonText;

    /**
     * eventReceived gates finishing from the last page; retried allows exactly one repeat of the
     * search after an invalid result.
     */
    boolean eventReceived = false;
    boolean retried = false;

    public void setupViews() {
        setupPager();
        // The device list is loaded after the pager exists, and the selection or no-device dialog
        // appears on top of the first step.
        loadOwnedSkies();
    }

    public void onBackClicked() {
        if(isFirstPage) {
            ((SetupBaseActivity)activity).confirmExit();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    public void onNextClicked() {
        if(isLastPage) {
        	// On the last page nothing happens until an event has arrived, and that includes an
        	// event with an invalid storm.
        	if (eventReceived) {
        		((SetupBaseActivity)activity).showFragment(new StormSetupSuccessFragment());
        	}
        } else {
            // Example with five steps: pressing next on page 3, which is length minus 2, starts
            // the search and progress dialog, then moves to the last page, 4.
            if(pager.getCurrentItem() == stepImageIds.length - 2) {
                showProgress();
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    public void bindStorm() {
        // The selected device ID overwrites whatever device ID the found storm carried before it
        // is sent to the server.
        storm.setSkyID(selectedSkyId);
        HttpResult<String> result = skyApi.bindStorm(storm);
        handleBindResult(result);
    }

    protected void showNoSkyDialog() {
        DialogUtils.showAlertWithListener(getActivity(),
                    "", getResources().getString(R.string.dialog_setup_sky_first), getResources().getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((SetupBaseActivity)activity).showFragment(new DeviceSetupGuideFragment());
                        }
                    });
    }

    public void showSkySelectionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_rebind_sky, null);
		// The dialog cannot be dismissed by back or outside taps, so the user must choose cancel
		// or save.
		builder.setView(dialogView).setCancelable(false);
		((TextView)dialogView.findViewById(R.id.dialog_common_msg_textview)).setText(getResources().getString(R.string.dialog_chose_sky_title));		
		
		final AlertDialog dialog =  builder.create();
		
		RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_select_rebind_sky_radiogroup);
		// Each radio button's ID is its list index and its tag is the device ID, so the change
		// listener reads the selected ID back from the tag.
		for (int i = 0; i < ownedDevices.size(); i++) {
			DeviceInfo sky = ownedDevices.get(i);
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setId(i);
			radioButton.setPadding(80, 25, 0, 25);
            radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
			radioButton.setText(sky.getDeviceName());
			radioButton.setTag(sky.getDeviceID());
			radioButton.setTextAppearance(getActivity(), R.style.fontguide2);
			// -1 and -2 are the standard MATCH_PARENT width and WRAP_CONTENT height.
			radioGroup.addView(radioButton, -1, -2);
			// The first device is preselected and selectedSkyId is set directly, because the
			// change listener is attached only afterwards.
			if(i == 0) {
				selectedSkyId = sky.getDeviceID();
				radioGroup.check(radioButton.getId());
			}
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				selectedSkyId = (String) radioButton.getTag();
			}
			}
		);		
		
		((TextView)dialogView.findViewById(R.id.dialog_common_cancel_view)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((SetupBaseActivity) activity).confirmExit();
			}
		});
		
		((TextView)dialogView.findViewById(R.id.dialog_common_save_view)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Save closes the dialog only when the chosen device has no storm bound yet;
				// otherwise it shows an alert and the dialog stays open for another choice.
				if (isSkyOwned(selectedSkyId)) {
					showAlreadyPairedDialog();
				} else {
					dialog.cancel();
				}
			}
		});
		
		dialog.show();
    }

    protected void showAlreadyPairedDialog() {
    	DialogUtils.showAlert(getActivity(), "", getResources().getString(R.string.dialog_setup_sky_already_paired_storm), getResources().getString(R.string.dialog_ok));
    }

    public void showProgress() {
        // The search starts before the progress dialog is shown; the dialog is kept in setupDialog
        // so the event handler can dismiss it.
        this.loadingHelper.search();
        setupDialog = DialogUtils.showProgressDialog(getActivity(), getResources().getString(R.string.device_setup_storm_setup_storm));
    }

    /**
     * Delivered on the main thread, so the handler can change views and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StormBindEvent event) {
        if(event != null) {
        	// Set for every event, valid or not, which unlocks the next button on the last page.
        	eventReceived = true;
            DialogUtils.dismissSafely(setupDialog);
            storm = event.getStormBind();
            if(storm != null && storm.isValid()) {
                // Shows the right button again, which was hidden on the last page, once a valid
                // storm is found.
                rightButton.setVisibility(View.VISIBLE);
                // The saving dialog is created before bindStorm, so handleBindResult dismisses it.
                savingDialog = DialogUtils.showProgressDialog(getActivity(), getResources().getString(R.string.common_saving));
                // 	bind to cloud
                bindStorm();
            } else {
                // The first invalid result offers a retry that reruns showProgress; a second
                // invalid result shows the failure dialog, whose button asks to leave setup.
                if (!retried) {
                    retried = true;
                    DialogUtils.showAlertWithListener(getActivity(),
                            "", retryMessage, retryButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    showProgress();
                                }
                            });
                } else {
                    DialogUtils.showAlertWithListener(getActivity(),
                            "", bindFailedTitle, okButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((SetupBaseActivity) activity).confirmExit();
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onStart()
    {
     	super.onStart();
     	// Registering in onStart and unregistering in onStop limits event delivery to the time the
     	// fragment is started.
     	EventBus.getDefault().register(this);
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
	   	 EventBus.getDefault().unregister(this);
    }

    public void handleBindResult(HttpResult<String> result) {
        DialogUtils.dismissSafely(savingDialog);
        // The status event is posted with null whether binding succeeded or failed.
        EventBus.getDefault().post(new BindStatusEvent(null));
        if(result.isSuccess()) {
            ((SetupBaseActivity)activity).showFragment(new StormSetupSuccessFragment());
        } else {
            // Only a bad-request response is examined for details; any other failure shows the
            // generic pairing error.
            if(result.getStatusCode() == HttpStatus.BAD_REQUEST) {
                JsonWrapper resultMap = result.getErrorMsgMap();
                String returnValue = resultMap.getString("returnValue");
                String errorDetail = resultMap.getString("detail");
                String existSkyId = resultMap.getString("DeviceID");
                String existSkyName = resultMap.getString("DeviceName");

                // If the server names a device already holding this storm and it is the chosen
                // one, the pairing already exists and counts as success; a different device puts
                // its name into the duplicate message.
                if(DateUtils.isNotBlank(existSkyId) && DateUtils.isNotBlank(existSkyName)) {
                	if(existSkyId.equals(selectedSkyId)) {
                		((SetupBaseActivity)activity).showFragment(new StormSetupSuccessFragment());
                	} else {
                        String errorMessage = MessageFormat.format(duplicateSkyFormat, existSkyName);
                        DialogUtils.showAlertWithListener(getActivity(),
                                "", errorMessage, okButtonText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((SetupBaseActivity) activity).confirmExit();
                                    }
                                });
                	}
                } else {
                    DialogUtils.showAlertWithListener(getActivity(),
                            "", pairedErrorText, okButtonText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((SetupBaseActivity) activity).confirmExit();
                                }
                            });
                }
            } else {
                DialogUtils.showAlertWithListener(getActivity(),
                        "", pairedErrorText, okButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SetupBaseActivity) activity).confirmExit();
                            }
                        });
            }
        }
    }

    /**
     * Returns true only for a device whose ID matches and that already has a non-blank bound
     * storm; the loop stops at the first match.
     */
    protected boolean isSkyOwned(String skyID) {
    	boolean owned = false;
		 for (DeviceInfo deviceInfo : ownedDevices) {
			 if(deviceInfo.getDeviceID().equals(skyID) && DateUtils.isNotBlank(deviceInfo.getBoundedStorm())) {
				 owned = true;
				 break;
			 }
		 }
		return owned;
	}

	protected void loadOwnedSkies() {
        // On failure ownedDevices is left unchanged, so the check below decides from whatever it
        // held before.
        HttpResult<UserDeviceList> result = skyApi.getUserDevices();
        if (result.isSuccess()) {
            List<DeviceInfo> devices = result.getRetObject().getOwned();
            ownedDevices.clear();
            ownedDevices.addAll(devices);
        }
        // An empty list sends the user to set up a device first; otherwise the selection dialog
        // opens.
        if(DateUtils.isListEmpty(ownedDevices)) {
        	showNoSkyDialog();
        } else {
        	showSkySelectionDialog();
        }
    }

    public void onNextClickedLegacyUnused() {
    }

    public void onBackClickedLegacyUnused() {
    }

    public void onSetupViewsUnused() {
    }

    public void onEventUnused() {
    }

    public void onBindUnused() {
    }

    public void onDialogUnused() {
    }

    public void onProgressUnused() {
    }

    public void onStormUnused() {
    }

    public void onSkyUnused() {
    }

    public void onPagerUnused() {
    }
}
