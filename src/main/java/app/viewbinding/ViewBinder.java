/*
 * Declares the callback that the view injection calls with a ViewFinder once a screen's views
 * exist.
 */
package app.viewbinding;

/** Binds a screen's fields and listeners once its views exist. */
public interface ViewBinder {

    void bindViews(ViewFinder finder);
}
