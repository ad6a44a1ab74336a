/*
 * Drawable that stacks the marker icons according to a MarkerStyle. The default icon is drawn
 * first, then the wind icon when windVisible is set. Everything drawn so far is then recoloured to
 * the fill colour, and the active icon is added on top when highlighted. The wind icon is chosen
 * once in the constructor from windLevel. Bounds are applied to all three icons alike, and the
 * padding reported comes from the default icon.
 */
package app.marker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welbetec.welbetec.wc.R;

class WindMarkerDrawable extends Drawable {
    private final Drawable defaultIcon;
    private final Drawable windIcon;
    private final Drawable activeIcon;
    private MarkerStyle style;

    public WindMarkerDrawable(Resources resources, MarkerStyle style) {
        this.style = style;
        this.defaultIcon = resources.getDrawable(R.drawable.marker_default);
        // Levels 0 to 16 each have their own icon, and any other value, including the factories'
        // -1, gets the generic wind icon. The icon is loaded even when windVisible is false.
        switch(style.windLevel){
            case 0:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind0);
                break;
            case 1:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind1);
                break;
            case 2:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind2);
                break;
            case 3:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind3);
                break;
            case 4:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind4);
                break;
            case 5:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind5);
                break;
            case 6:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind6);
                break;
            case 7:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind7);
                break;
            case 8:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind8);
                break;
            case 9:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind9);
                break;
            case 10:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind10);
                break;
            case 11:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind11);
                break;
            case 12:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind12);
                break;
            case 13:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind13);
                break;
            case 14:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind14);
                break;
            case 15:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind15);
                break;
            case 16:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind16);
                break;
            default:
                this.windIcon = resources.getDrawable(R.drawable.marker_wind);
                break;
        }
        this.activeIcon = resources.getDrawable(R.drawable.marker_active);

    }

    @Override
    public void draw(Canvas canvas) {
        defaultIcon.draw(canvas);
        if(style.windVisible)
            windIcon.draw(canvas);
        // SRC_IN keeps the alpha of what is already on the canvas and replaces its colour with
        // fillColor, so the icons above become a silhouette of that colour. Anything drawn earlier
        // on the same canvas is recoloured too.
        canvas.drawColor(style.fillColor, PorterDuff.Mode.SRC_IN);
        if(style.highlighted)
            activeIcon.draw(canvas);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // The padding comes only from the default icon, and TextBubble copies it onto the bubble
        // view.
        return defaultIcon.getPadding(padding);
    }

    int alpha = 0;
    @Override
    public void setAlpha(int alpha) {
        // Setting alpha and setting a colour filter both throw, so code that fades or tints this
        // drawable fails with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Both setBounds forms pass the bounds to all three icons, because draw renders each icon
        // at its own bounds.
        defaultIcon.setBounds(left, top, right, bottom);
        windIcon.setBounds(left, top, right, bottom);
        activeIcon.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(Rect bounds) {
        defaultIcon.setBounds(bounds);
        windIcon.setBounds(bounds);
        activeIcon.setBounds(bounds);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the icons and the tint leave parts of the bounds
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
