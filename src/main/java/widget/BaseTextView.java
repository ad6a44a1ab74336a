/*
 * A TextView subclass that passes the context and XML attributes straight to the framework
 * constructor and adds no behaviour of its own.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView base of the app's own text views (FollowButtonTextView).
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
