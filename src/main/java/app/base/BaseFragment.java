/*
 * Base fragment that keeps a reference to its attached activity and offers null-safe access to it.
 * It also shows message and progress dialogs, replaces fragments by tag and triggers lazy loading
 * from the pager's visibility hint. onAttach stores the activity in activity and in three aliases.
 * Before that, the host accessors return null and the dialog methods do nothing. Some helpers cast
 * the host to BaseActivity, so they need it to be one.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.LogHelper;
import com.welbetec.core.util.ToastUtils;

import ui.dialog.AlertDialogBuilder;
import ui.dialog.ProgressDialog2;

public class BaseFragment extends Fragment {

    protected FragmentActivity activity;

    private String currentTag;

    private String buildTag() {
        // Only underscores are removed: "Home_Fragment" becomes "HomeFragment", and unlike
        // BaseActivity the type suffix is kept.
        return this.getClass().getSimpleName().replace("_", "");
    }

    public final String tag = buildTag();
    public final LogHelper logger = new LogHelper(15, tag);

    ProgressDialog2 progressDialog;
    AlertDialogBuilder loadingDialog;
    public boolean resumed = false;

    public void hideDialogs() {
        // The host must be a BaseActivity whose onCreate has already run, because of the cast and
        // its dialogManager field.
        if (getHostActivity() != null) {
            ((BaseActivity) getHostActivity()).dialogManager.dismissAll();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns null before onAttach, and also once the activity is finishing or destroyed.
     */
    public FragmentActivity getHostActivity() {
        if (activity == null) return null;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        } else {
            return activity;
        }
    }

    /**
     * Fallback order: the fragment's own context, then the stored activity, then the application
     * context from AppContext.
     */
    public Context getSafeContext() {
        if (getContext() != null) {
            return getContext();
        }
        if (activity != null) {
            return activity;
        }
        return app.AppContext.get();
    }

    public void showMessage(String message) {
        showMessageTitled("", message);
    }

    public void showMessageTitled(String title, String message) {
        showMessageDialog(title, message, true);
    }

    /**
     * Reuses the loadingDialog field, so this message dialog is also closed by dismissLoading.
     */
    public void showMessageDialog(String title, String message, boolean cancelable) {
        if (activity != null && !activity.isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new AlertDialogBuilder(getHostActivity());
            }
            loadingDialog.setTitle(title);
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (activity != null && !activity.isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(getHostActivity());
            }
            // A null or empty message keeps whatever text the reused dialog showed before.
            if (EmptyUtils.isStringNotEmpty(message)) {
                progressDialog.setMessage(message);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.show();
        }
    }

    public void replaceFragment(int wrapperLayoutRes, Fragment newFragment) {
        replaceFragmentTagged(wrapperLayoutRes, newFragment, null);
    }

    public void replaceFragmentTagged(int wrapperLayoutRes, Fragment newFragment, String tag) {
        replaceFragmentInternal(wrapperLayoutRes, newFragment, tag, false);
    }

    /**
     * A null fragment is logged and ignored. A blank tag defaults to the fragment's class simple
     * name. A tag equal to the last committed one is skipped, so calling replaceFragment(id, new
     * HomeFragment()) twice commits only once. Any exception, such as a commit after state is
     * saved, is caught and logged, and currentTag stays unchanged.
     */
    public void replaceFragmentInternal(int wrapperLayoutRes, Fragment newFragment, String tag, boolean addToBackStack) {
        try {
            if (newFragment == null) {
                logger.logError(this.tag, "BaseFragment: newFragment is null");
                return;
            }
            if (EmptyUtils.isStringEmpty(tag)) {
                tag = newFragment.getClass().getSimpleName();
            }
            if (tag.equals(currentTag)) {
                logger.logError(this.tag, "BaseFragment: newFragment is the same as oldFragment");
                return;
            }
            // Uses the manager this fragment belongs to, not its child manager, so the container
            // id must be in the layout that manager hosts.
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.replace(wrapperLayoutRes, newFragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
            // Recorded only after a successful commit, so a failed replace can be retried with the
            // same tag.
            currentTag = tag;
        } catch (Exception e) {
            logger.logError(this.tag, "BaseFragment: Failed to load Fragment(" + tag + "): " + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The chained assignment gives all four fields the same activity.
        hostActivity = setupActivity = host = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /** Set from the pager's visibility hint; lazyLoad and loadIfReady run when it turns true. */
    protected boolean isVisibleToUser;
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        isVisibleToUser = visible;
        userVisible = visible;
        // Both hooks run on every change of the hint to true, with no guard here against running
        // more than once.
        if (visible) {
            lazyLoad();
            loadIfReady();
        }
    }

    protected void lazyLoad() {
    }

    public void loadIfReady() {
    }

    public BaseActivity getBaseActivity() {
        // Cast without a check: it returns null before attach and needs the host to be a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    public Context getHostContext() {
        return getSafeContext();
    }

    public Context getDialogContext() {
        // Null whenever getHostActivity is null, so callers must check the result before building
        // a dialog.
        return getHostActivity();
    }

    public Context dialogContext() {
        return getHostActivity();
    }

    public Context activityContext() {
        return getHostActivity();
    }

    public void showDialog(String message) {
        showMessage(message);
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void dismissLoading() {
        // Closes both the progress dialog and the message dialog, whichever is showing.
        dismissProgress();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    /** The attached activity, under the names the setup steps use; set in onAttach. */
    protected FragmentActivity hostActivity;
    protected FragmentActivity setupActivity;
    protected FragmentActivity host;
}
