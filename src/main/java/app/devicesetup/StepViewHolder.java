/*
 * Holds the four views of one instruction page so getView can refill a recycled page without
 * looking them up again.
 */
package app.devicesetup;

import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

class StepViewHolder {

    final ScopeSetupBaseFragment fragment;

    StepViewHolder(ScopeSetupBaseFragment fragment) {
        this.fragment = fragment;
    }

    TextView stepView;
    TextView titleView;
    TextView contentView;
    GifImageView imageView;
}
