/*
 * Completes FavoriteFragment by loading its strings, colors, presenter and repository in onCreate
 * and binding its views and click handlers once the view is created. It also routes the base
 * methods onto the right threads. refreshDevices, updateList, showError, showState and
 * handleInvalidToken run through the UI-thread executor, while loadDevices runs on a background
 * executor. A refresh therefore goes UI thread, then the background fetch, then back to the UI
 * thread to update the list or report an error. View fields are cleared in onDestroyView, so
 * results that arrive late meet the base class null checks.
 */
package app.ui.tabs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.welbetec.wc.R;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.analytics.NearbyLoader;
import app.network.LocalizedDeviceRepository;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class MainThreadFavoriteFragment extends FavoriteFragment implements HasViews, OnViewChangedListener {

    /**
     * The notifier collects listeners registered during onCreate; onViewCreated later fires it to
     * bind the views.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentCache = new HashMap<>();
    private View rootView;

    private void initResources(Bundle savedInstanceState) {
        Resources resources = getActivity().getResources();
        // Registers with whichever notifier is currently active, which onCreate has swapped to
        // this instance's injector, so onViewChanged is called from onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myBloomskiesText = resources.getString(R.string.favorites_header_my_bloomskies_text);
        cityText = resources.getString(R.string.favorites_header_city_text);
        favoritedText = resources.getString(R.string.favorites_header_favorited_text);
        currentLocationText = resources.getString(R.string.favorites_list_current_location_text);
        nextIconText = resources.getString(R.string.iconfont_next);
        loginAgainText = resources.getString(R.string.user_session_invalid_login_again);

        headerBackgroundColor = ContextCompat.getColor(getActivity(), R.color.white_smoke);
        headerTextColor = ContextCompat.getColor(getActivity(), R.color.black_pearl_80);

        // The presenter and repository are created before super.onCreate registers with EventBus,
        // so a sticky foreground event delivered during registration finds deviceRepository set.
        favoritePresenter = NearbyLoader.create(getActivity(), this);
        deviceRepository = LocalizedDeviceRepository.createWithExtra(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null while rootView is null; every click listener below is attached
        // only when its view exists.
        followOrderEditView = (TextView) finder.internalFindViewById(R.id.follow_order_edit);
        stateView = (MultiStateView) finder.internalFindViewById(R.id.multiStateView);
        refreshLayout = (SmartRefreshLayout) finder.internalFindViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) finder.internalFindViewById(R.id.follow_listview);
        buzzFlipper = (ViewFlipper) finder.internalFindViewById(R.id.favorite_buzz_flipper);
        View addCityButton = finder.internalFindViewById(R.id.follow_add_city_button);
        View emptyListButton = finder.internalFindViewById(R.id.follow_list_empty_button);
        View tryAgainButton = finder.internalFindViewById(R.id.common_try_again_button);

        if (followOrderEditView != null) {
            followOrderEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainThreadFavoriteFragment.this.openDevicesPage();
                }
            });
        }

        if (addCityButton != null) {
            addCityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainThreadFavoriteFragment.this.openAddCity();
                }
            });
        }

        if (emptyListButton != null) {
            emptyListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainThreadFavoriteFragment.this.retryLoad();
                }
            });
        }

        if (tryAgainButton != null) {
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainThreadFavoriteFragment.this.showLoading();
                }
            });
        }

        // Runs last because setupRefresh and initRecyclerView need refreshLayout and recyclerView,
        // which are assigned just above.
        setupViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of setup and restores the previous
        // one afterwards, so the listener registration in initResources lands on this fragment's
        // injector.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
        initResources(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it supplies one; otherwise the favorites layout is inflated
        // without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.maintab_favorite, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing the view fields lets background loads that finish after the view is gone fall
        // through the base class null checks instead of touching released views.
        followOrderEditView = null;
        stateView = null;
        refreshLayout = null;
        recyclerView = null;
        buzzFlipper = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds views and starts the first refresh.
        injector.notifyViewChanged(this);
    }

    @Override
    public void showState(final MultiStateView.ViewState viewState) {
        // Posted to the UI thread with no delay, because it is called from updateList and
        // showError, which may be reached from the background load.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MainThreadFavoriteFragment.super.showState(viewState);
            }
        }, 0);
    }

    @Override
    public void loadDevices() {
        // The network fetch runs off the main thread. Any throwable is passed to the thread's
        // default uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    MainThreadFavoriteFragment.super.loadDevices();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void refreshDevices(final boolean resetPreload) {
        // Moved to the UI thread because EventBus POSTING handlers may call this from any thread,
        // and the base method scrolls the RecyclerView before starting the background load.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MainThreadFavoriteFragment.super.refreshDevices(resetPreload);
            }
        }, 0);
    }

    @Override
    protected void showError(final String str) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MainThreadFavoriteFragment.super.showError(str);
            }
        }, 0);
    }

    @Override
    protected void updateList() {
        // The background load calls this after filling the device lists; the adapter and views are
        // then updated on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MainThreadFavoriteFragment.super.updateList();
            }
        }, 0);
    }

    @Override
    protected void handleInvalidToken() {
        // Runs on the UI thread because it starts activities and shows a toast after a failed
        // background load.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MainThreadFavoriteFragment.super.handleInvalidToken();
            }
        }, 0);
    }
}
