/*
 * Base for the app's custom dialogs. The constructor inflates the subclass layout, sizes the
 * window as a fraction of the screen, then calls bindViews and afterInit in that order. show and
 * dismiss go through the host activity's dialogManager: show registers the dialog after displaying
 * it, dismiss unregisters it, and each does nothing when the host or manager is gone. Every click
 * routed to onClick is mapped by the subclass's resultOf to cancel (-2) or confirm (-1), fires the
 * matching listener with the message, then dismisses.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseActivity;
import com.welbetec.core.ui.dialog.DialogManager;

import java.lang.ref.WeakReference;

/**
 * 一个抽象的Dialog类，这个dialog 必须依附于一个 Activity（构造时传入的 Context 必须是 AppCompatActivity）。
 * dismiss的方法需要来自{@link DialogManager}。
 */
public abstract class AlertDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Each dialog keeps the activity it was constructed with as its own host.
     */
    protected WeakReference<AppCompatActivity> activityRef;

    /**
     * Value handed to the cancel or confirm listener by onClick through getMessage.
     */
    String message;

    protected String getMessage() {
        return message;
    }

    /**
     * 子类可以继承这个方法初始化对其layout的引用
     */
    public abstract void bindViews();

    /**
     * 返回弹出这个dialog的Activity对象。
     */
    private BaseActivity getDialogHost() {
        // Returns null when no activity was stored or it has been garbage-collected. The cast
        // assumes the host extends BaseActivity, so any other host throws ClassCastException here.
        if (activityRef != null && activityRef.get() != null) {
            return (BaseActivity) activityRef.get();
        }
        return null;
    }

    private DialogManager getDialogManager() {
        // A null result from this method turns dismiss and show into no-ops.
        if (getDialogHost() != null) {
            return getDialogHost().dialogManager;
        } else return null;
    }

    /**
     * 初始化方法，这个方法不应该做任何显示相关的工作，不应该在这个方法中调用show/dismiss
     */
    public AlertDialog2(@NonNull Context context, float widthRatio, float heightRatio) {
        super(context);
        // Casting means a Context that is not an AppCompatActivity, such as the application
        // context, throws ClassCastException during construction.
        activityRef = new WeakReference<>((AppCompatActivity) context);
        // The layout is set before the window is read and before bindViews, so findViewById in
        // bindViews can find the subclass views.
        setContentView(getLayoutId());
        final Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Example: on a 1080x1920 screen the default ratios 0.7 and 0 give a width of
            // (int)(1080*0.7)=756 pixels and a WRAP_CONTENT height.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // A ratio of zero or below falls back to WRAP_CONTENT instead of a zero-size window.
            if (widthRatio > 0) {
                lp.width = (int) (width * widthRatio);
            }else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (heightRatio > 0) {
                lp.height = (int) (height * heightRatio);
            }else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.gravity = Gravity.CENTER;
            // A transparent window background lets the layout's own background show.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // This runs inside the superclass constructor, before subclass field initializers. A
        // subclass field that bindViews sets must have no initializer, or the initializer
        // overwrites it afterwards.
        bindViews();
        // Runs last, once views are bound. The default does nothing.
        afterInit();
    }

    public AlertDialog2(@NonNull Context context) {
        // Defaults: width 70% of the screen, height wrapped to content.
        this(context, 0.7f, 0f);
    }

    protected void afterInit() {

    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void dismiss() {
        // Without a live host and manager the dialog stays on screen. dismissDirectly skips this
        // check and the manager update.
        if (getDialogManager() == null) return;
        super.dismiss();
        // The dialog is removed from the manager only after super.dismiss has run.
        getDialogManager().removeDialog(this);
    }

    public void dismissDirectly() {
        // Closes the dialog without consulting or updating the DialogManager, so a dialog added by
        // show may remain listed there.
        super.dismiss();
    }

    public void setContent(final String content) {
        // Null or empty text is ignored and the layout's existing text is kept. A subclass that
        // binds no content view also makes this a no-op.
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * Subclasses assign these in bindViews. Any view left null makes the matching setter do
     * nothing.
     */
    TextView titleView, contentView, cancelView, confirmView;

    public void setCancelButton(final String str, ConfirmListener listener) {
        if (cancelView != null && !TextUtils.isEmpty(str)) {
            cancelView.setText(str);
        }
        // A null listener keeps the previously set one instead of clearing it.
        if (listener != null) {
            this.cancelListener = listener;
        }
    }

    /**
     * Both are invoked from onClick with getMessage().
     */
    ConfirmListener confirmListener, cancelListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        // An empty label leaves the confirm text unchanged, so only the listener is set.
        setConfirmButton("", confirmListener);
    }

    public void setConfirmButton(final String str, ConfirmListener listener) {
        if (confirmView != null && !TextUtils.isEmpty(str)) {
            confirmView.setText(str);
        }
        if (listener != null) {
            this.confirmListener = listener;
        }
    }

    /**
     * 获取Dialog资源的ID
     */
    public abstract int getLayoutId();

    public void setTitleText(final String str) {
        if (titleView != null && !TextUtils.isEmpty(str)) {
            titleView.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        int result = resultOf(v);
        // The two checks are independent. A result of 0, or any other value, calls no listener but
        // still reaches dismiss.
        if (-2 == result) {//CANCEL
            if (cancelListener != null) {
                cancelListener.onConfirm(getMessage());
            }
        }
        if (-1 == result) {//CONFIRM
            if (confirmListener != null) {
                confirmListener.onConfirm(getMessage());
            }
        }
        // Every click routed here dismisses, including clicks that resultOf maps to 0.
        dismiss();
    }

    /**
     * 根据点击不同的子view,判断dialog的不同回调
     *
     * @return -1 为点击confirmButton   0 为点击非button控件   -2 为点击cancelButton
     */
    public abstract int resultOf(View v);

    @Override
    public void setTitle(int id) {
        // Writes into the custom title view instead of the window title. getString throws if id is
        // not a string resource.
        if (titleView != null) {
            titleView.setText(getContext().getString(id));
        }
    }

    @Override
    public void show() {
        // Returns early rather than showing a window over a missing or destroyed activity.
        if (getDialogHost() == null) return;
        if (getDialogHost().isDestroyed()) return;
        if (getDialogManager() == null) {
            return;
        }
        super.show();
        // The dialog is added to the manager only after super.show returns normally.
        getDialogManager().addDialog(this);
    }

    public void setMessage(String message) {
        // Writes to the content view only. getMessage still returns the separate message field.
        setContent(message);
    }

    /**
     * Alias for setConfirmButton. The next two methods alias setCancelButton and
     * setConfirmListener in the same way.
     */
    public void setPositiveButton(String str, ConfirmListener listener) {
        setConfirmButton(str, listener);
    }

    public void setNegativeButton(String str, ConfirmListener listener) {
        setCancelButton(str, listener);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        setConfirmListener(listener);
    }

    /**
     * Used for both buttons. onConfirm receives the message string whichever button was pressed.
     */
    public interface ConfirmListener {
        void onConfirm(String str);
    }

    /** A title given as text goes to the dialog's own title view. */
    @Override
    public void setTitle(CharSequence title) {
        // A null title becomes null text, which setTitleText ignores.
        setTitleText(title == null ? null : title.toString());
    }
}
