/*
 * Tracks the dialogs opened for one Activity or Fragment and dismisses them when its lifecycle
 * reaches ON_DESTROY. Dialogs enter through addDialog and leave through removeDialog. onDestroy
 * sets destroyed and then calls dismissAll, which closes each dialog still showing and empties the
 * list. The annotated callbacks fire only once this observer is added to the owner's Lifecycle,
 * because the constructor just records the owner's class name.
 */
package com.welbetec.core.ui.dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleOwner;

import ui.dialog.AlertDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: dialog生命周期管理，在Activity或者Fragment销毁时关闭所有dialog
 */
public class DialogManager implements LifecycleObserver {

    protected List<AlertDialog2> dialogs = new ArrayList<>();//所有dialog的集合，页面退出时会全部再执行一遍dissmiss

    public boolean destroyed = false;//是否已经销毁，（是否退出页面）

    private String className;
    private boolean isFragment;

    public DialogManager(LifecycleOwner lifecycleOwner) {
        className = lifecycleOwner.getClass().getSimpleName();
        // Used only in log output: a simple name such as HomeFragment is reported as Fragment, and
        // anything else, including an anonymous class whose simple name is empty, as Activity.
        isFragment = className.contains("Fragment");
    }

    public void addDialog(AlertDialog2 dialog) {
        if (dialogs != null) {
            // There is no duplicate check, so adding the same dialog twice stores it twice.
            dialogs.add(dialog);
        }
    }

    public void dismissAll() {
        if (dialogs != null) {
            for (AlertDialog2 dialog : dialogs) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismissDirectly();
                }
            }
            // Dialogs that were not showing are dropped too, so a later call finds nothing left to
            // dismiss.
            dialogs.clear();
        }
    }

    public void removeDialog(AlertDialog2 dialog) {
        if (dialogs != null && dialogs.size() > 0) {
            // Removes only the first equal entry.
            dialogs.remove(dialog);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        System.out.println("LifecycleObserver->onCreate " + className + " from " + (isFragment ? "Fragment" : "Activity"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        System.out.println("LifecycleObserver->onStart " + className + " from " + (isFragment ? "Fragment" : "Activity"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        System.out.println("LifecycleObserver->onResume " + className + " from " + (isFragment ? "Fragment" : "Activity"));
        // destroyed goes back to false on each resume; only onDestroy sets it true.
        destroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        System.out.println("LifecycleObserver->onPause " + className + " from " + (isFragment ? "Fragment" : "Activity"));
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        System.out.println("LifecycleObserver->onStop " + className + " from " + (isFragment ? "Fragment" : "Activity"));
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        System.out.println("LifecycleObserver->onDestroy " + className + " from " + (isFragment ? "Fragment" : "Activity"));
        destroyed = true;
        dismissAll();
    }
}
