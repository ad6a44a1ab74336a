/*
 * Maps icon names to single characters in the WelbeTec.ttf font for the Iconify library. Each
 * constant stores its code point. key() turns the constant name into the lookup key, and code()
 * wraps that key in braces, the form written inside text. Declaration order is not code-point
 * order, so only a constant's character ties it to its glyph, and values() returns the constants
 * in declaration order.
 */
package com.welbetec.core.ui.iconfont;

import com.joanzapata.iconify.Icon;

/**
 * Glyph code points for the WelbeTec.ttf font; each character must match the glyph at that code
 * point in the font file.
 */
public enum WelbetecIcons implements Icon {
    icon_favorite1('\ue900'),
    icon_favorite0('\ue901'),
    icon_explore1('\ue902'),
    icon_explore0('\ue903'),
    icon_menu1('\ue904'),
    icon_menu0('\ue905'),
    icon_add('\ue906'),
    icon_warning('\ue907'),
    icon_high('\ue908'),
    icon_low('\ue909'),
    icon_raindaily('\ue90a'),
    icon_rarinrate('\ue90b'),
    icon_buzz('\ue90c'),
    icon_search('\ue90d'),
    icon_rainfall('\ue90e'),
    icon_windinfo('\ue90f'),
    icon_mylocation('\ue910'),
    icon_plus('\ue911'),
    icon_scan('\ue912'),
    icon_info('\ue913'),
    icon_location('\ue914'),
    icon_wifi('\ue915'),
    icon_4g('\ue916'),
    icon_solar('\ue917'),
    icon_charging('\ue918'),
    icon_setting('\ue919'),
    icon_edit('\ue91a'),
    icon_remove('\ue91b'),
    icon_angleup('\ue91c'),
    icon_angledown('\ue91d'),
    icon_back('\ue91e'),
    icon_next('\ue91f'),
    icon_change('\ue920'),
    //signal
    icon_signal0('\ue935'),
    icon_signal25('\ue936'),
    icon_signal50('\ue937'),
    icon_signal75('\ue938'),
    icon_signal100('\ue939'),
    //LoRa
    icon_lora0('\ue921'),
    icon_lora25('\ue922'),
    icon_lora50('\ue923'),
    icon_lora75('\ue924'),
    icon_lora100('\ue925'),
    //Battery
    icon_battery0('\ue926'),
    /**
     * Its code point lies outside the run used by the other battery steps, so the steps cannot be
     * derived by an offset from icon_battery0.
     */
    icon_battery20('\ue93a'),
    icon_battery40('\ue927'),
    icon_battery60('\ue928'),
    icon_battery80('\ue929'),
    icon_battery100('\ue92a'),

    icon_clear('\ue92b'),
    icon_partlycloudy('\ue92c'),
    icon_cloudy('\ue92d'),
    icon_rain('\ue92e'),
    icon_snow('\ue92f'),
    icon_wind('\ue930'),
    icon_fog('\ue931'),
    icon_minutely('\ue932'),
    icon_hourly('\ue933'),
    icon_daily('\ue934'),;

    /**
     * Character mapped to this icon.
     */
    char character;

    WelbetecIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Underscores become hyphens, so icon_favorite1 gives icon-favorite1.
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }

    public String code() {
        // For example, icon_favorite1 gives {icon-favorite1}.
        return "{" + key() + "}";
    }

}
