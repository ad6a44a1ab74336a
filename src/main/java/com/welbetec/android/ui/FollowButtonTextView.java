/*
 * BaseTextView subclass that can hold an OnFollowChangeListener and has a private helper giving a
 * TextView the "following" look: the following string, white text, a left follow icon with x1
 * padding and a blue border background.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welbetec.welbetec.wc.R;

import widget.BaseTextView;

public class FollowButtonTextView extends BaseTextView {


    public FollowButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private OnFollowChangeListener followListener;

    /**
     * Styles the TextView passed in, not necessarily this view, and draws the icon at its
     * intrinsic size on the left.
     */
    private void setFollow(TextView tv){
        tv.setText(getResources().getString(R.string.following_string));
        tv.setTextColor(getResources().getColor(R.color.global_white));
        tv.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.x1));
        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bdetialcard_icon_follow_a), null, null, null);
        tv.setBackground(getResources().getDrawable(R.drawable.blue_border_blue_solid_stroke1_radius3_button_bg));
    }

    public void setOnFollowChangeListener(OnFollowChangeListener followListener){
        this.followListener = followListener;
    }

    public interface OnFollowChangeListener{

    }

}
