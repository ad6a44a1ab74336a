/*
 * Drives the first scope setup screen: a pager of instruction pages that can't be swiped, with
 * left and right buttons to step through it. On the last page, "next" starts device discovery
 * through scopeClient. EventBus events then move the flow along: action codes update or dismiss
 * the progress shown by the host activity. A successful connect event of type 1 either asks for a
 * network type or goes straight on to the next fragment. The page flags isFirstPage and isLastPage
 * are written by the indicator's scroll callback and read by the button handlers, so navigation
 * follows the page the indicator last reported. The host activity must be a SetupBaseActivity,
 * because each progress and exit call casts to it.
 */
package app.devicesetup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import app.adapter.DevicePagerAdapter;
import app.base.BaseFragment;
import app.devices.DeviceSettings;
import ui.dialog.ListDialogBuilder;
import app.events.ActionEvent;
import app.events.DeviceConnectEvent;
import app.wifisetup.BleWifiSetup;

public class ScopeSetupBaseFragment extends BaseFragment {

    BleWifiSetup scopeClient;
    DeviceSettings deviceConfig;

    /**
     * Both flags start false and change only in onPageScrolled below.
     */
    boolean isFirstPage;
    boolean isLastPage;
    ViewPagerForMap viewPager;
    CirclePagerIndicatorForSetup pageIndicator;
    LinearLayout leftButton;
    LinearLayout rightButton;

    /**
     * The four arrays are indexed by the same pager position and must be the same length; getCount
     * is taken from scopeTitles alone.
     */
    int[] stepTexts = new int[]{R.string.device_setup_step1,R.string.device_setup_step2};
    int[] scopeTitles = new int[]{R.string.device_setup_scope_title1,R.string.device_setup_scope_title2};
    int[] scopeContents = new int[]{R.string.device_setup_scope_content1,R.string.device_setup_scope_content2};
    int[] stepImages = new int[]{R.drawable.box_power,R.drawable.box_light};

    /**
     * Localized texts that the subclass fills in during onCreate, before any view or event uses
     * them.
     */
    String get4gErrorMessage;
    String searchingMessage;
    String connectingMessage;
    String notFoundMessage;
    String connectFailMessage;


    /**
     * Wired devices skip the password page and go straight to the connection screen; all others
     * enter Wi-Fi credentials first.
     */
    private void openWifiFragment() {
        if (deviceConfig.isWired()) {
            replaceFragment(R.id.fragment_container, new ScopeConnectionFragment());
        } else {
            replaceFragment(R.id.fragment_container, new WifiPasswordFragment());
        }
    }

    /**
     * Used after a network type is picked; wired devices again go straight to connecting, while
     * the others continue to IP configuration rather than to the password page.
     */
    private void openStepFragment() {
        if (deviceConfig.isWired()) {
            replaceFragment(R.id.fragment_container, new ScopeConnectionFragment());
        } else {
            replaceFragment(R.id.fragment_container, new IpConfigFragment());
        }
    }

    private void setupViewPager() {
        // Swiping is turned off, so pages change only through goToPrevious and goToNext.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new DevicePagerAdapter() {

            @Override
            public int getCount() {
                return scopeTitles.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A holder stored as the view's tag lets a recycled page skip the four
                // findViewById calls, which run only when a new page is inflated.
                StepViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ds_fragment_scope_setup_viewpager_item, null);
                    holder = new StepViewHolder(ScopeSetupBaseFragment.this);
                    holder.stepView = (TextView) convertView.findViewById(R.id.spot_setup_viewpager_step);
                    holder.titleView = (TextView) convertView.findViewById(R.id.spot_setup_viewpager_title);
                    holder.contentView = (TextView) convertView.findViewById(R.id.spot_setup_viewpager_content);
                    holder.imageView = (GifImageView) convertView.findViewById(R.id.spot_setup_viewpager_image);
                    convertView.setTag(holder);
                } else {
                    holder = (StepViewHolder) convertView.getTag();
                }

                // With the two-entry arrays, position is 0 or 1, and it picks the same index from
                // all four arrays.
                holder.stepView.setText(getResources().getString(stepTexts[position]));
                holder.titleView.setText(getResources().getString(scopeTitles[position]));
                holder.contentView.setText(getResources().getString(scopeContents[position]));
                holder.imageView.setImageResource(stepImages[position]);
                return convertView;
            }
        });
        viewPager.setOffscreenPageLimit(1);
        pageIndicator.setVisibleTabCount(scopeTitles.length);
        pageIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {
            @Override
            public void onPageScrolled(int currentPage, float positionOffset, int positionOffsetPixels) {

                // Worked for the two-page arrays: page 0 hides the left button and sets first=true
                // and last=false; page 1 sets first=false and last=true and shows both buttons.
                // The final else branch is reached only with more than two pages.
                if (currentPage == 0) {
                    leftButton.setVisibility(View.GONE);
                    isFirstPage = true;
                    // A single page is both first and last, so "next" would start setup at once.
                    if (scopeTitles.length == 1) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                    }
                } else if (currentPage == scopeTitles.length - 1) {
                    isFirstPage = false;
                    isLastPage = true;
                    // Visibility is restored here only in the two-page case, where this page
                    // directly follows page 0, which hid the left button.
                    if (scopeTitles.length == 2) {
                        leftButton.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    isFirstPage = false;
                    isLastPage = false;
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int currentPage) {

            }

            @Override
            public void onPageScrollStateChanged(int newState) {

            }
        });
        // The indicator is attached after the listener is set, so page 0 is reported through the
        // callback above.
        pageIndicator.setViewPager(viewPager, 0);
    }

    /**
     * The chosen position is what gets sent and stored, not the label; for example, picking "4G"
     * sends and stores "1".
     */
    private void showNetworkTypeDialog() {
        final CharSequence[] items = new CharSequence[]{"WiFi", "4G","Ethernet"};
        ListDialogBuilder builder = new ListDialogBuilder(getHostContext());
        builder.setItems(items);
        builder.setItemListener(new ListDialogBuilder.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                scopeClient.sendCommand(2, String.valueOf(position));
                deviceConfig.setNetworkType(String.valueOf(position));
                openStepFragment();
            }
        });
        builder.show();
    }

    //initialize viewPager
    public void initPager() {
        setupViewPager();
    }

    //handle the click event of left button
    public void goToPrevious() {
        // On the first page, "back" asks the activity to confirm leaving setup instead of moving.
        if (isFirstPage) {
            ((SetupBaseActivity) activity).confirmExit();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    //handle the click event of right button
    public void goToNext() {
        // On the last page, "next" starts the search behind a searching progress that later events
        // replace or dismiss.
        if (isLastPage) {
            ((SetupBaseActivity) activity).showProgress(searchingMessage);
            scopeClient.startSetup();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }


    /**
     * The progress is closed first, so each failure message ends the waiting state and leaves only
     * the dialog.
     */
    public void showMessage(String message) {
        ((SetupBaseActivity) activity).dismissProgress();
        showDialog(message);
    }

    /**
     * Runs on the main thread, so it can touch dialogs directly. Code 5 swaps in the connecting
     * message, 4 and 7 end with the not-found or connection-failed dialog, and 6 asks the device
     * for its network model; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case 5:
                    ((SetupBaseActivity) activity).showProgress(connectingMessage);
                    break;
                case 4:
                    showMessage(notFoundMessage);
                    break;
                case 7:
                    showMessage(connectFailMessage);
                    break;
                case 6:
                    scopeClient.getNetworkModel();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectEvent event) {
        if (event != null) {
            boolean connected = event.isSuccess();
            int code = event.getType();
            // Only type 1 is handled; events of any other type are ignored.
            switch (code) {
                case 1:
                    if (connected) {
                        String modelAndType = "GatecType:" + deviceConfig.getGatewayType() +
                                " Model:" + deviceConfig.getDeviceModel();
                        logger.debug(modelAndType);
                        ((SetupBaseActivity) activity).dismissProgress();
                        // Devices that report network types make the user choose one first; the
                        // rest go on as wired or Wi-Fi according to deviceConfig.
                        if (deviceConfig.hasNetworkTypes()) {
                            showNetworkTypeDialog();
                        } else {
                            openWifiFragment();
                        }
                    } else {
                        // An unsuccessful type 1 event ends the progress with the
                        // get4gErrorMessage dialog.
                        showMessage(get4gErrorMessage);
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; anything posted while the fragment
        // is stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
