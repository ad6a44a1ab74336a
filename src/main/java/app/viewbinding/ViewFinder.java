package app.viewbinding;

import android.view.View;

/** Finds the views of a screen by id, for its ViewBinder. */
public interface ViewFinder {

    <T extends View> T findView(int id);
}
