package com.lanvenex.video.helper.autosize.unit;

/**
 * Length subunits; the trailing comments give each unit's conversion to millimetres.
 */
public enum Subunits {
    NONE,
    PT, /*磅 1pt = 1/72in  1磅=0.3528毫米（mm）  1毫米（mm）=2.834645669291339磅*/
    IN, /*英寸 1英寸 = 25.4 mm*/
    MM; /*毫米*/
}
