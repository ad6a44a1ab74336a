package app.chart;

/**
 * Position and scale start at zero and are left to the drawing code to fill in.
 */
public class DataPoint {
    public float posX;
    public float posY;
    
    public int index;
    
    public float scale;
    
    public String label;
    
    public DataPoint(int i, String l) {
        this.index = i;
        this.label = l;
    }
}
