package app.chart;

import android.graphics.Color;

/**
 * Mutable drawing settings with defaults. Sizes and margins are raw numbers with no unit
 * conversion done here.
 */
public class ChartStyle {
    private int borderColor = Color.LTGRAY;

    private float titleSize = 34;

    private int titleColor = Color.GRAY;

    private float labelSize = 30;

    private int labelColor = Color.GRAY;

    private float valueSize = 34;

    private int sampleCount = 60;

    private int gridColor = Color.GRAY;

    /**
     * Fraction from 0 to 1, so 0.2 means 20% opacity.
     */
    private float fillAlpha = .2f;

    private int strokeWidth = 2;

    private int barSpacing = 20;

    private int barPadding = 10;

    private int chartHeight = 80;

    private int marginTop = 30;

    private int dotRadius = 6;

    private int dotSize = 10;

    private int lineStrokeWidth = 6;

    private int marginBottom = 60;

    private int highlightColor = Color.WHITE;

    private int marginRight = 80;

    private int fillColor;

    private int strokeColor;

    {
        // Colors are parsed from #AARRGGBB, so 0x88 alpha here gives about 53% opacity for the
        // fill and full opacity for the stroke.
        this.fillColor = Color.parseColor("#8800eabb");
        this.strokeColor = Color.parseColor("#FF00e0c9");
    }

    /**
     * @param dotSize the dotSize to set
     */
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    /**
     * @param sampleCount the sampleCount to set
     */
    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    /**
     * @param marginTop the marginTop to set
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * @param chartHeight the chartHeight to set
     */
    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }
    
    /**
     * @return the strokeWidth
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }


    /**
     * @return the strokeColor
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * @return the fillColor
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * @return the labelColor
     */
    public int getLabelColor() {
        return labelColor;
    }

    /**
     * @return the labelSize
     */
    public float getLabelSize() {
        return labelSize;
    }

    /**
     * @return the titleSize
     */
    public float getTitleSize() {
        return titleSize;
    }

    /**
     * @return the lineStrokeWidth
     */
    public int getLineStrokeWidth() {
        return lineStrokeWidth;
    }

    /**
     * @return the marginRight
     */
    public int getMarginRight() {
        return marginRight;
    }

    /**
     * @return the highlightColor
     */
    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * @return the marginBottom
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * @return the dotRadius
     */
    public int getDotRadius() {
        return dotRadius;
    }
    
    /**
     * @return the dotSize
     */
    public int getDotSize() {
        return dotSize;
    }

    /**
     * @return the gridColor
     */
    public int getGridColor() {
        return gridColor;
    }

    /**
     * @return the sampleCount
     */
    public int getSampleCount() {
        return sampleCount;
    }

    /**
     * @return the fillAlpha
     */
    public float getFillAlpha() {
        return fillAlpha;
    }

    /**
     * @return the valueSize
     */
    public float getValueSize() {
        return valueSize;
    }

    /**
     * @return the marginTop
     */
    public int getMarginTop() {
        return marginTop;
    }

    /**
     * @return the chartHeight
     */
    public int getChartHeight() {
        return chartHeight;
    }

    /**
     * @param lineColor the strokeColor to set
     */
    public void setStrokeColor(int lineColor) {
        this.strokeColor = lineColor;
    }

    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * @param labelColor the labelColor to set
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * @param labelSize the labelSize to set
     */
    public void setLabelSize(float labelSize) {
        this.labelSize = labelSize;
    }

    /**
     * @param rightPadding the marginRight to set
     */
    public void setMarginRight(int rightPadding) {
        this.marginRight = rightPadding;
    }

    /**
     * @param hightlightColor the highlightColor to set
     */
    public void setHighlightColor(int hightlightColor) {
        this.highlightColor = hightlightColor;
    }

    /**
     * @param bottomMargin the marginBottom to set
     */
    public void setMarginBottom(int bottomMargin) {
        this.marginBottom = bottomMargin;
    }

    /**
     * @param dotSize the dotRadius to set
     */
    public void setDotRadius(int dotSize) {
        this.dotRadius = dotSize;
    }

    private int valueColor = Color.WHITE;

    private int labelPadding;

    private int startColor = Color.TRANSPARENT;

    private int endColor = Color.TRANSPARENT;

    public int getBorderColor() {
        return borderColor;
    }

    public void setPointRadius(int radius) {
        setDotRadius(radius);
    }

    public void setPointStrokeWidth(int width) {
        setDotSize(width);
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueTextColor(int color) {
        this.valueColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueSize = size;
    }

    /** Room above the curve for the values. */
    public void setValueTextOffset(int height) {
        setMarginTop(height);
    }

    public void setValueTextHeight(int height) {
        setMarginTop(height);
    }

    public void setLabelTextColor(int color) {
        setLabelColor(color);
    }

    public void setLabelTextSize(float size) {
        setLabelSize(size);
    }

    /** Room below the curve for the x labels. */
    public void setLabelAreaHeight(int height) {
        setMarginBottom(height);
    }

    public void setLabelHeight(int height) {
        setMarginBottom(height);
    }

    public int getLabelPadding() {
        return labelPadding;
    }

    public void setLabelPadding(int padding) {
        this.labelPadding = padding;
    }

    public void setLineWidth(int width) {
        this.lineStrokeWidth = width;
    }

    /** The colour inside each point. */
    public void setChartLineColor(int color) {
        setStrokeColor(color);
    }

    /** A background of one colour, the header's. */
    public void setHeaderColor(int color) {
        setStartColor(color);
        setEndColor(color);
    }

    public int getStartColor() {
        return startColor;
    }

    /** The background runs from the start colour on the left to the end colour on the right. */
    public void setStartColor(int color) {
        this.startColor = color;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int color) {
        this.endColor = color;
    }
}
