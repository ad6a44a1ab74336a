/*
 * getItemOffsets opens a gap of the group height above each item that starts a group, and
 * onDrawOver paints the headers into those gaps after the items, so headers cover content. A
 * position starts a group when its name differs from the previous one, and a null name means no
 * group and no header. Until setGroupHeight is called the height is 0.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import grouping.GroupNameProvider;

/**
 * Draws a header with the group name above the first item of each group of a vertical list. The
 * header of the topmost group sticks to the top until the next group's header pushes it up.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    private final GroupNameProvider provider;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int groupHeight;
    private int textLeftMargin;

    private GroupHeaderDecoration(GroupNameProvider provider) {
        this.provider = provider;
    }

    /**
     * Names A, A, B at positions 0 to 2 make positions 0 and 2 group starts.
     */
    private boolean isFirstInGroup(int pos) {
        String name = provider.getGroupName(pos);
        if (name == null) {
            return false;
        }
        return pos == 0 || !name.equals(provider.getGroupName(pos - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can lack an adapter position, and it gets no gap.
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && isFirstInGroup(pos)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            String name = pos == RecyclerView.NO_POSITION ? null : provider.getGroupName(pos);
            if (name == null) {
                continue;
            }
            int bottom = child.getTop();
            if (i == 0) {
                // Sticky header: at the top, unless the last item of its group is leaving.
                bottom = Math.max(groupHeight, child.getTop());
                // The provider is also asked for the position after the last item, so it must
                // answer that without throwing.
                String next = provider.getGroupName(pos + 1);
                // With height 40, a group's last child spanning -100 to 30 sets bottom to 30, so
                // the header is drawn from -10 to 30, as if the next header pushed it up.
                if (next != null && !next.equals(name) && child.getBottom() < groupHeight) {
                    bottom = child.getBottom();
                }
            } else if (!isFirstInGroup(pos)) {
                // Other children get a header only at group starts, where getItemOffsets left the
                // gap.
                continue;
            }
            // Fills the band that ends at bottom, across the list's width inside its padding.
            c.drawRect(left, bottom - groupHeight, right, bottom, backgroundPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the text: ascent -30 and descent
            // 8 put the baseline 11 below the band's middle.
            float baseline = bottom - groupHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(name, left + textLeftMargin, baseline, textPaint);
        }
    }

    public static class Builder {
        private final GroupHeaderDecoration decoration;

        private Builder(GroupNameProvider provider) {
            decoration = new GroupHeaderDecoration(provider);
        }

        /**
         * The only way to get a Builder; build returns the same decoration every time.
         */
        public static Builder init(GroupNameProvider provider) {
            return new Builder(provider);
        }

        public Builder setGroupBackground(int color) {
            decoration.backgroundPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            decoration.textPaint.setTextSize(size);
            return this;
        }

        public Builder setTextLeftMargin(int margin) {
            decoration.textLeftMargin = margin;
            return this;
        }

        public GroupHeaderDecoration build() {
            return decoration;
        }
    }
}
