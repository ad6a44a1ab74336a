/*
 * Gathers ViewBinders while an injector is current and runs them when the content view exists.
 * Setup code calls swap to make its injector current, keeps the injector returned, and swaps it
 * back afterwards, since current is one static slot. Binders registered while no injector is
 * current are dropped.
 */
package app.viewbinding;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the ViewBinders registered while it is current and binds them when the content view
 * is set. The generated screens make their own injector current around their setup.
 */
public class ViewInjector {

    /**
     * Shared by every screen; it is not synchronized, so setup runs on the main thread.
     */
    private static ViewInjector current;

    /**
     * Insertion order is binding order; the same binder registered twice is bound once.
     */
    private final Set<ViewBinder> binders = new LinkedHashSet<>();

    /** Makes the given injector current and returns the previous one. */
    public static ViewInjector swap(ViewInjector injector) {
        ViewInjector previous = current;
        current = injector;
        // Returning the previous value lets the caller restore it, so nested setups do not lose
        // the outer injector.
        return previous;
    }

    public static ViewInjector replace(ViewInjector injector) {
        return swap(injector);
    }

    public static ViewInjector replaceCurrent(ViewInjector injector) {
        return swap(injector);
    }

    public static ViewInjector setCurrent(ViewInjector injector) {
        return swap(injector);
    }

    public static ViewInjector replaceNotifier(ViewInjector injector) {
        return swap(injector);
    }

    /** Registers a binder with the current injector, if there is one. */
    public static void inject(ViewBinder binder) {
        if (current != null) {
            current.binders.add(binder);
        }
    }

    public static void registerListener(ViewBinder binder) {
        inject(binder);
    }

    public static void registerBinder(ViewBinder binder) {
        inject(binder);
    }

    public static void prepare(ViewBinder binder) {
        inject(binder);
    }

    /** Hands the finder to every registered binder. */
    public void bind(ViewFinder finder) {
        // The binders are not cleared, so a second call binds all of them again with the new
        // finder.
        for (ViewBinder binder : binders) {
            binder.bindViews(finder);
        }
    }

    public void notifyViewChanged(ViewFinder finder) {
        bind(finder);
    }

    public void notifyViewsChanged(ViewFinder finder) {
        bind(finder);
    }
}
