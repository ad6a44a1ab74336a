/*
 * Names three array resources by consecutive integer constants sharing the prefix 0x7f03.
 */
package com.welbetec.welbetec;

/**
 * Array resources.
 */
public final class R$array {
  public static final int akta = 0x7f030000;
  public static final int bsky_colors = 0x7f030001;
  public static final int storehouse = 0x7f030002;

  private R$array() {}
}
