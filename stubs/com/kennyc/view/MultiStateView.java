// Stand-in for kennyc's MultiStateView (com.kennyc.view, not served): a FrameLayout that shows one
// view per state. The child given in the layout is the content; the loading, empty and error views
// are inflated from app:msv_loadingView, msv_emptyView and msv_errorView. app:msv_viewState picks
// the first state (content by default). A state with no view shows nothing.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welbetec.welbetec.wc.R;

public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        loadingView = inflateState(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0));
        emptyView = inflateState(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0));
        errorView = inflateState(a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0));
        // msv_viewState's values follow the order of ViewState.
        viewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
        a.recycle();
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            if (view != null) {
                addView(view);
            }
        }
        showState();
    }

    public void setViewState(ViewState state) {
        viewState = state;
        showState();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != loadingView && child != emptyView && child != errorView) {
            contentView = child;
        }
        super.addView(child, index, params);
        showState();
    }

    private View inflateState(int layout) {
        return layout == 0 ? null : LayoutInflater.from(getContext()).inflate(layout, this, false);
    }

    private void showState() {
        show(contentView, ViewState.CONTENT);
        show(loadingView, ViewState.LOADING);
        show(errorView, ViewState.ERROR);
        show(emptyView, ViewState.EMPTY);
    }

    private void show(View view, ViewState state) {
        if (view != null) {
            view.setVisibility(viewState == state ? VISIBLE : GONE);
        }
    }
}
