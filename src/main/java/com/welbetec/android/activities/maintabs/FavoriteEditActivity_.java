/*
 * Concrete favorites-ordering screen that supplies the views, strings and device repository
 * FavoriteOrderBaseActivity relies on, and sets the layout after creation. loadDevices and
 * saveOrder are handed to BackgroundTasks. refreshList is posted through BackgroundPoster with no
 * delay, so when the base loadDevices runs inside a task it reaches the list and views through a
 * post rather than directly. Its own ViewInjector is swapped in during onCreate, and each
 * setContentView override notifies it.
 */
package com.welbetec.android.activities.maintabs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.welbetec.wc.R;
import com.kennyc.view.MultiStateView;

import java.util.HashMap;
import java.util.Map;

import app.tasks.BackgroundPoster;
import app.tasks.BackgroundTasks;
import app.tasks.BackgroundTasks.SafeTask;
import app.viewbinding.ViewBinder;
import app.viewbinding.ViewFinder;
import app.viewbinding.ViewInjector;
import app.network.LocalizedDeviceRepository;

public final class FavoriteEditActivity_ extends FavoriteOrderBaseActivity
    implements ViewFinder, ViewBinder
{

    public FavoriteEditActivity_()
    {
        viewInjector = new ViewInjector();
        componentMap = new HashMap<>();
    }

    private void injectDependencies(Bundle bundle)
    {
        // Runs before super.onCreate; deviceRepository must exist before setupView starts
        // loadDevices.
        Resources resources = getResources();
        ViewInjector.registerBinder(this);
        moveToFavoritedError = resources.getString(R.string.favorites_list_drag_my_to_favorited_error);
        moveToMyError = resources.getString(R.string.favorites_list_drag_favorited_to_my_error);
        deviceRepository = LocalizedDeviceRepository.createWithExtra(this, null);
    }

    @Override
    public void bindViews(ViewFinder viewfinder)
    {
        returnButton = (TextView)viewfinder.findView(R.id.list_order_return);
        saveButton = (TextView)viewfinder.findView(R.id.list_order_save);
        stateView = (MultiStateView)viewfinder.findView(R.id.multiStateView);
        recyclerView = (RecyclerView)viewfinder.findView(R.id.list_order_recyclerview);
        // A listener is attached only if its view was found in the layout; a missing view is
        // skipped rather than causing a failure.
        View view = returnButton;
        if(view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2)
                {
                    closePage();
                }
            }
);
        }
        View view1 = saveButton;
        if(view1 != null)
        {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2)
                {
                    onSaveClicked();
                }
            }
);
        }
        // setupView builds the list and starts loading, so it must come after recyclerView and
        // stateView are assigned.
        setupView();
    }

    @Override
    public <T extends View> T findView(int i)
    {
        return findViewById(i);
    }

    @Override
    public void loadDevices()
    {
        // The network load runs through BackgroundTasks. Throwables go to the default
        // uncaught-exception handler instead of being kept by the task.
        BackgroundTasks.execute(new SafeTask("", 0L, "") {

            @Override
            public void perform()
            {
                try
                {
                    FavoriteEditActivity_.super.loadDevices();
                } catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    public void refreshList()
    {
        // Posted with a 0 delay, so the adapter and the state view are updated through
        // BackgroundPoster even when the background load is the caller.
        BackgroundPoster.postDelayed("", new Runnable() {

            @Override
            public void run()
            {
                FavoriteEditActivity_.super.refreshList();
            }

        }
, 0L);
    }

    @Override
    public void saveOrder()
    {
        // Saving also runs through BackgroundTasks, so the base saveOrder's store, event post and
        // finish all happen inside the task.
        BackgroundTasks.execute(new SafeTask("", 0L, "") {

            @Override
            public void perform()
            {
                try
                {
                    FavoriteEditActivity_.super.saveOrder();
                } catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // this activity's injector is the current one while it is being created
        ViewInjector viewinjector = ViewInjector.replace(viewInjector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        ViewInjector.replace(viewinjector);
        // The layout is set only after the previous injector is back in place. The override below
        // still notifies this activity's own injector, because it uses the field directly.
        setContentView(R.layout.maintab_favorite_order_edit);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewsChanged(this);
    }

    private final ViewInjector viewInjector;
    private final Map<Class<?>, Object> componentMap;
}
