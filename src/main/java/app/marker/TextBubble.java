/*
 * Turns a short text into a marker bitmap. It inflates a bubble layout, sets the text in the
 * layout's TextView using the current MarkerStyle, and draws the bubble into a fixed-size ARGB
 * bitmap. The bubble's background is a WindMarkerDrawable rotated by style.rotation. The
 * constructor sets a default style but no background, so setStyle must run before rendering for
 * the marker to appear.
 */
package app.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.display.DensityUtils;
import app.font.FontUtils;
import com.welbetec.welbetec.wc.R;

public class TextBubble {
    private final Context context;
    private TextView textView;
    private ViewGroup bubbleView;

    private View anchorView;

    private MarkerStyle style;
    private WindMarkerDrawable markerDrawable;

    public TextBubble(Context context) {
        this.context = context;
        bubbleView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);
        textView = (TextView) bubbleView.findViewById(R.id.amu_text);
        // Padding set through setTextPadding therefore lands on the text view itself.
        anchorView = textView;

        style = MarkerStyle.defaultStyle();
    }

    /**
     * The pivot is half of the style height converted to pixels, using integer division; for
     * example a size of 275 pixels rotates about (137, 137). Rotation is therefore centred only
     * when width equals height.
     */
    private Drawable rotateDrawable(final Drawable d, final float angle){
        final int size = DensityUtils.toPixels(context, style.height);
        final Drawable[] arD = { d };
        return new LayerDrawable(arD) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, size /2, size /2);
                super.draw(canvas);
                canvas.restore();
            }

        };
    }

    /** Renders the bubble view to a bitmap. */
    public Bitmap renderBubble() {
        // The bubble is measured with no size limit but then laid out and drawn in a box of
        // style.width by style.height, so content larger than that box is clipped to the bitmap.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        bubbleView.measure(widthSpec, widthSpec);
        bubbleView.layout(0, 0, DensityUtils.toPixels(context, style.width),
                DensityUtils.toPixels(context, style.height));
        Bitmap r = Bitmap.createBitmap(DensityUtils.toPixels(context, style.width),
                DensityUtils.toPixels(context, style.height), Bitmap.Config.ARGB_8888);
        // Clearing to transparent leaves the pixels outside the drawn background see-through.
        r.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(r);
        bubbleView.draw(canvas);
        return r;
    }

    /** Renders the bubble with the specified text to a bitmap. */
    public Bitmap renderText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
            textView.setTextSize(style.textSize);
            textView.setTypeface(FontUtils.getTypeface(context));
            // Padding is reset to zero on every render, so padding set earlier with setTextPadding
            // does not survive a call here.
            setTextPadding(0, 0, 0, 0);
            if(style.highlighted)
                textView.setTextColor(style.selectedTextColor);
            else
                textView.setTextColor(style.normalTextColor);
        }
        return renderBubble();
    }

    public void setTextPadding(int pl, int pt, int pr, int pb) {
        anchorView.setPadding(pl, pt, pr, pb);
    }

    public void setBubbleBackground(Drawable drawable) {
        Drawable rotatedDrawable;
        // Wind level 0 is always drawn unrotated, whatever style.rotation says.
        if(style.windLevel == 0)
            rotatedDrawable = rotateDrawable(drawable, 0);
        else
            rotatedDrawable = rotateDrawable(drawable, style.rotation);
        bubbleView.setBackgroundDrawable(rotatedDrawable);
        // The background's padding is copied onto the bubble so its content sits inside the
        // drawable's padded area.
        if (rotatedDrawable != null) {
            Rect r = new Rect();
            rotatedDrawable.getPadding(r);
            bubbleView.setPadding(r.left, r.top, r.right, r.bottom);
        } else {
            bubbleView.setPadding(0, 0, 0, 0);
        }
    }

    public void setStyle(MarkerStyle style){
        this.style = style;
        // Each call builds a new drawable, because WindMarkerDrawable picks its wind icon once
        // from the style's windLevel when it is constructed.
        markerDrawable = new WindMarkerDrawable(context.getResources(), style);
        setBubbleBackground(markerDrawable);
    }
}
