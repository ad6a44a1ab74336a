/*
 * Walks the user through six storm-mounting steps in a pager whose swiping is turned off, so only
 * the left and right buttons change pages. The adapter pairs titleIds and imageIds by page index.
 * The indicator's scroll callback keeps isFirstPage and isLastPage current and relabels the left
 * button. onLeftClicked and onRightClicked read those flags to decide between moving one page and
 * leaving the guide. The view fields must be assigned before initViews builds the pager.
 */
package app.devicesetup.storm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.SetupBaseActivity;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.wc.R;

import app.adapter.DevicePagerAdapter;
import app.base.BaseFragment;

public class StormMountingFragment extends BaseFragment
{
    /**
     * Assigned from the inflated layout before initViews runs; setupPager dereferences it, and the
     * indicator, without checking for null.
     */
    ViewPagerForMap viewPager;

    CirclePagerIndicatorForSetup pageIndicator;

    TextView leftButton;

    TextView rightButton;

    /**
     * Set only in the indicator's onPageScrolled callback; both start false, so until that
     * callback fires the buttons just step the pager.
     */
    boolean isFirstPage;
    boolean isLastPage;

    /**
     * Parallel to imageIds: the title and the image at the same index make up one page, so both
     * arrays must keep the same length.
     */
    int[] titleIds = {R.string.device_setup_storm_mounting1,
        R.string.device_setup_storm_mounting2,
        R.string.device_setup_storm_mounting3,
        R.string.device_setup_storm_mounting4,
        R.string.device_setup_storm_mounting5,
        R.string.device_setup_storm_mounting6, };

    int[] imageIds = { R.drawable.storm_mounting1,
            R.drawable.storm_mounting2,
            R.drawable.storm_mounting3,
            R.drawable.storm_mounting4,
            R.drawable.storm_mounting5,
            R.drawable.storm_mounting6, };

    private void setupPager() {
        DevicePagerAdapter adapter = new DevicePagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from imageIds, and getView indexes titleIds with the same
                // position.
                return imageIds.length;
            }

            @Override
            public View getView(final int position, View view, final ViewGroup parent) {
                ViewHolder holder = null;
                // Without a recycled view, it inflates the page item and caches both child views
                // in a ViewHolder tag; a recycled view supplies that holder through getTag
                // instead.
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.ds_fragment_storm_mounting_viewpager_item, null);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.storm_setup_viewpager_title);
                    holder.imageView = (ImageView) view.findViewById(R.id.storm_setup_viewpager_image);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.titleView.setText(getResources().getString(titleIds[position]));
                holder.imageView.setImageResource(imageIds[position]);
                return view;
            }

            class ViewHolder {
                TextView titleView;
                ImageView imageView;
            }

        };

        // With paging disabled, a user cannot swipe past a step; setCurrentItem from the button
        // handlers is the only way to move.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(adapter);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        // One indicator dot per page, six here.
        pageIndicator.setVisibleTabCount(imageIds.length);
        pageIndicator.setOnPageChangeListener(new CirclePagerIndicatorForSetup.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Example with six pages: position 0 shows cancel and sets isFirstPage; position 5
                // sets isLastPage but leaves the left label unchanged, which is back when arriving
                // from page 4; positions 1 to 4 show back.
                if (position == 0) {
                    leftButton.setText(getResources().getString(R.string.common_cancel));
                    isFirstPage = true;
                    isLastPage = false;
                }  else if(position == imageIds.length - 1) {
                    isFirstPage = false;
                    isLastPage = true;
                } else {
                    isFirstPage = false;
                    isLastPage = false;
                    leftButton.setText(getResources().getString(R.string.common_back));
                }
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Binds the indicator to the pager, starting at page 0.
        pageIndicator.setViewPager(viewPager, 0);

    }

    public void initViews() {
        setupPager();
    }

    public void onLeftClicked() {
        // On the first page, left acts as cancel and asks the activity to confirm leaving setup;
        // on any other page it goes back one page.
        if(isFirstPage) {
            ((SetupBaseActivity)activity).confirmExit();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    public void onRightClicked() {
        // On the last page, right finishes the guide by showing the mounting-done screen; on any
        // other page it advances one page.
        if(isLastPage) {
            ((SetupBaseActivity)activity).showFragment(new StormMountingDoneFragment());
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
}
