/*
 * Runs the app's entry screen. On a first launch it shows a three-page image pager with skip and
 * done buttons, and it holds everything behind a privacy dialog until the user agrees. Both
 * decisions come from AppPreferences in onCreate. Once privacy is agreed, navigateNext sends a
 * logged-in user to the profile fetch and then the main tab, and anyone else to login selection.
 * The view fields and launchHelper are not assigned here: a subclass must fill them before
 * setupPager, bindButtons or openMainScreen use them.
 */
package com.welbetec.android.activities.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;
import com.welbetec.core.util.LogHelper;
import com.umeng.commonsdk.UMConfigure;

import app.AppContext;
import app.base.BaseActivity;
import listener.SafeClickListener;
import app.session.AppPreferences;
import navigation.Navigator;
import app.location.MapSdkSetup;
import hooks.ActivityHooks;
import transformers.PageTransformer;
import ui.dialog.PrivacyDialog;
import app.adapter.DevicePagerAdapter;
import app.network.UserApi;

public class IntroBaseActivity extends BaseActivity
{

    /**
     * introShown starts false and is set only from the first-launch flag in onCreate; pageImages
     * fixes the pager at three pages.
     */
    public IntroBaseActivity()
    {
        logger = new LogHelper(15, getClass().getSimpleName());
        introShown = false;
        pageImages = (new int[] {
            R.drawable.obd1, R.drawable.obd2, R.drawable.obd3
        });
    }

    /**
     * This is the only branch point between the logged-in and logged-out routes, reached from
     * onCreate, initSdks and both buttons. For a logged-in user the profile fetch is started
     * before the main tab opens. Both route methods end by finishing this activity.
     */
    private void navigateNext()
    {
        if(AppPreferences.isLoggedIn())
        {
            openMainScreen();
            launchPageWithExtras();
            return;
        } else
        {
            launchDefaultPage();
            return;
        }
    }

    /**
     * In this class it runs only from the privacy dialog's confirm, so the map, location and
     * analytics SDKs start only after the user has agreed. The agreement flags are set before
     * SDKInitializer.initialize is called.
     */
    private void initSdks()
    {
        SDKInitializer.setAgreePrivacy(AppContext.getContext(), true);
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(AppContext.getContext());
        // Map coordinates are set to the GCJ-02 system.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        MapSdkSetup.initialize(AppContext.getContext());
        MapSdkSetup.start();
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        ActivityHooks.init(this);
        // While the intro pager is showing, leaving the screen is left to the done and skip
        // buttons; otherwise the app moves on as soon as the SDKs are started.
        if(!introShown)
            navigateNext();
    }

    /**
     * viewPager and pagerIndicator must already be assigned, so this can only run after the layout
     * is set and the views are bound.
     */
    private void setupPager()
    {
        DevicePagerAdapter devicepageradapter = new DevicePagerAdapter() {

            @Override
            public int getPageCount()
            {
                return pageImages.length;
            }

            @Override
            public View getPageView(int position, View convertView, ViewGroup parentView)
            {
                // Recycles convertView. A fresh page inflates app_intro1 and stores a holder in
                // its tag, and a reused page reads that holder back. Either way the image for the
                // position is set, so position 2 shows obd3.
                PageViewHolder pageviewholder;
                if(convertView == null)
                {
                    convertView = LayoutInflater.from(IntroBaseActivity.this).inflate(R.layout.app_intro1, null);
                    pageviewholder = new PageViewHolder();
                    pageviewholder.imageView = (ImageView)convertView.findViewById(R.id.app_intro_image);
                    convertView.setTag(pageviewholder);
                } else
                {
                    pageviewholder = (PageViewHolder)convertView.getTag();
                }
                pageviewholder.imageView.setImageResource(pageImages[position]);
                return convertView;
            }

            class PageViewHolder
            {
                ImageView imageView;
            }

        }
;
        viewPager.setAdapter(devicepageradapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new PageTransformer());
        // The number of indicator dots matches the three pages.
        pagerIndicator.setVisibleTabCount(pageImages.length);
        pagerIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // on the last page the done button replaces skip and the indicator
                if(position == pageImages.length - 1)
                {
                    // With three images the switch happens at position 2. Dragging back from the
                    // last page reports position 1, which restores skip and the indicator.
                    doneButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    pagerIndicator.setVisibility(View.GONE);
                } else
                {
                    doneButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                    pagerIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrollStateChanged(int position)
            {
            }

        }
);
        // The indicator is attached at page 0, after its listener is in place.
        pagerIndicator.setViewPager(viewPager, 0);
    }

    private void showPrivacyDialog()
    {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        // Neither back nor an outside touch closes the dialog, so the user has to confirm or
        // cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(R.string.dialog_privacy_policy_content);
        dialog.setListener(new PrivacyDialog.PrivacyDialogListener() {

            @Override
            public void onConfirm()
            {
                // The agreement is stored first, so later launches skip the dialog and go straight
                // to navigateNext from onCreate.
                AppPreferences.setPrivacyAgreed(Boolean.valueOf(true));
                dialog.dismiss();
                initSdks();
            }

            @Override
            public void onCancel()
            {
                // Declining closes the activity without starting any SDK or navigating.
                finish();
            }

        }
);
        dialog.show();
    }

    /**
     * Both buttons take the same route. The subclass calls this once the buttons are bound.
     */
    public void bindButtons()
    {
        doneButton.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(View v)
            {
                navigateNext();
            }

        }
);
        skipButton.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(View v)
            {
                navigateNext();
            }

        }
);
    }

    public void openMainScreen()
    {
        // Uses the stored user token; launchHelper must be set before this runs.
        launchHelper.fetchUserProfile(AppPreferences.getUserToken());
    }

    protected void launchDefaultPage()
    {
        // Opens login selection, then finishes so this screen is not returned to.
        Navigator.from(this).openLoginSelect();
        finish();
    }

    protected void launchPageWithExtras()
    {
        // Any extras that started this activity are passed on to the main tab; without extras the
        // default main tab opens.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            Navigator.from(this).openMainTab(bundle);
        else
            Navigator.from(this).openMainTabDefault();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // introShown mirrors the first-launch flag. Clearing that flag just below means the pager
        // appears on one launch only.
        introShown = AppPreferences.isFirstLaunch();
        if(introShown)
        {
            setContentView(R.layout.app_intro_layout);
            setupPager();
            AppPreferences.setFirstLaunch(Boolean.valueOf(false));
        }
        if(AppPreferences.isPrivacyAgreed())
        {
            navigateNext();
            return;
        } else
        {
            showPrivacyDialog();
            return;
        }
    }

    public final LogHelper logger;
    ViewPager viewPager;
    CirclePagerIndicatorForSetup pagerIndicator;
    RelativeLayout doneButton;
    TextView skipButton;
    UserApi launchHelper;
    boolean introShown;
    int pageImages[];
}
