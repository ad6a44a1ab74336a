/*
 * Pairs an int fixed at construction with a boolean flag that starts false until setFlag changes
 * it.
 */
package app.bluetooth;

public class FlaggedValue {
  private int value;
  private boolean flag;

  public FlaggedValue(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }
}
