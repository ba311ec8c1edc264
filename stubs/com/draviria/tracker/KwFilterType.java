// Stand-in for the Kiwi tracker SDK's filter kinds: the colour filters and the face distortions.
package com.draviria.tracker;

public enum KwFilterType {
    NONE,
    EARLYBIRD,
    AMARO,
    RISE,
    VALENCIA,
    SUTRO,
    BRANNAN,
    HEFE,
    XPROII,
    KEVIN,
    HUDSON,
    NASHVILLE,
    TOASTER2,
    SIERRA,
    INKWELL,
    DISTORTION_NO,
    DISTORTION_ET,
    DISTORTION_EYE,
    DISTORTION_HALF_PINCH,
    DISTORTION_PEAR_FACE,
    DISTORTION_STRETCH,
    DISTORTION_ET_NEW,
    DISTORTION_FAT_FACE,
    DISTORTION_SLIM_FACE
}
