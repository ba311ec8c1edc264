/*
 * Holds the fixed list of tracker colour filters with NONE first, and gives each filter a display
 * name.
 */
package me.garlenex.ui.kiwi.filter;

import com.draviria.tracker.KwFilterType;

/**
 * the colour filters the camera offers, in the order they are swiped through and listed
 */
public class FilterTypes {

    public static final KwFilterType[] TYPES = new KwFilterType[]{
            KwFilterType.NONE,
            KwFilterType.EARLYBIRD,
            KwFilterType.AMARO,
            KwFilterType.RISE,
            KwFilterType.VALENCIA,
            KwFilterType.SUTRO,
            KwFilterType.BRANNAN,
            KwFilterType.HEFE,
            KwFilterType.XPROII,
            KwFilterType.KEVIN,
            KwFilterType.HUDSON,
            KwFilterType.NASHVILLE,
            KwFilterType.TOASTER2,
            KwFilterType.SIERRA,
            KwFilterType.INKWELL
    };

    /**
     * Same array object as TYPES, not a copy, so a write through either name is seen by both.
     */
    public static final KwFilterType[] types = TYPES;

    /**
     * Null and NONE both give NORMAL; any other filter gives its enum constant name, so SIERRA
     * gives SIERRA.
     */
    public static String FilterType2Name(KwFilterType type) {
        if (type == null || type == KwFilterType.NONE) {
            return "NORMAL";
        }
        return type.name();
    }
}
