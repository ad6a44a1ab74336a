/*
 * Holds one chart point's index and label; the position and scale fields start at zero until
 * assigned.
 */
package app.chart;

public class DataPoint {
    public float posX;
    public float posY;
    
    public int index;
    
    public float scale;
    
    public String label;
    
    public DataPoint(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
