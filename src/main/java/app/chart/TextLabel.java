/*
 * A mutable label with public position, size and visibility; setText returns the label itself so
 * calls can be chained.
 */
package app.chart;

public class TextLabel {
    private String text;
    public int width;
    public int height;
    public float x;
    public float y;
    public boolean visible;

    public TextLabel() {
        this.x = this.y = 0;
        this.width = this.height = 0;
        this.text = "";
    }

    public String getText() {
        return text;
    }

    public TextLabel setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Unlike the no-argument constructor, this leaves text null, so getText returns null until
     * setText runs.
     */
    public TextLabel(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TextLabel(int w, int h, boolean v) {
        this.width = w;
        this.height = h;
        this.visible = v;
    }
}
