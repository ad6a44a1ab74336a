/*
 * Holds integer identifiers for animation resources as compile-time constants, one field per
 * resource name. The class has no state and no instance methods; its fields are read directly
 * through the class name, and the private constructor keeps it from being instantiated.
 */
package com.welbetec.welbetec;

/**
 * Animation resources.
 */
public final class R$anim {
  /**
   * Values start at 0x7f010000 and rise by one per line through 0x7f01002a at zoom_out, giving 43
   * distinct identifiers that all share the upper bits 0x7f01. Each field is a static final int
   * with a constant initializer, so the Java compiler copies its value into every class that reads
   * it. Editing a number here therefore has no effect on those classes until they are recompiled
   * as well.
   */
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  public static final int abc_tooltip_exit = 0x7f01000b;
  public static final int base_slide_remain = 0x7f01000c;
  public static final int base_slide_right_in = 0x7f01000d;
  public static final int base_slide_right_out = 0x7f01000e;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000f;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010010;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010011;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010012;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010013;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010014;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010015;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010016;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010017;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010018;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010019;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001a;
  public static final int design_bottom_sheet_slide_in = 0x7f01001b;
  public static final int design_bottom_sheet_slide_out = 0x7f01001c;
  public static final int design_snackbar_in = 0x7f01001d;
  public static final int design_snackbar_out = 0x7f01001e;
  public static final int enter_from_bottom = 0x7f01001f;
  public static final int exit_to_bottom = 0x7f010020;
  public static final int fragment_fast_out_extra_slow_in = 0x7f010021;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f010022;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f010023;
  public static final int mtrl_card_lowers_interpolator = 0x7f010024;
  public static final int slide_in_bottom = 0x7f010025;
  public static final int slide_in_right = 0x7f010026;
  public static final int slide_out_right = 0x7f010027;
  public static final int slide_out_top = 0x7f010028;
  public static final int zoom_in = 0x7f010029;
  public static final int zoom_out = 0x7f01002a;

  /**
   * Private so that no instance can ever be created, since the class serves only as a namespace
   * for the constants above.
   */
  private R$anim() {}
}
