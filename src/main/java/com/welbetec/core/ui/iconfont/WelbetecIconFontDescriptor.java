package com.welbetec.core.ui.iconfont;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Ties WelbetecIcons to its font file; every enum constant is registered as a character.
 */
public class WelbetecIconFontDescriptor implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "WelbeTec.ttf";
    }

    @Override
    public Icon[] characters() {
        return WelbetecIcons.values();
    }
}
