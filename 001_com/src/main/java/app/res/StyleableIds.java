/*
 * Holds attribute-id arrays and integer index constants in the style of Android styleable
 * resources, all assigned once in a static initializer. Nothing here is computed; the values are
 * fixed literals.
 */
package app.res;

public final class StyleableIds {
    public static final int valueB;
    public static final int valueC;
    public static final int valueD;
    public static final int valueE;
    public static final int valueF;
    public static final int valueG;
    public static final int valueI;
    public static final int valueJ;
    public static final int valueL;
    public static final int valueM;
    public static final int valueN;
    public static final int valueO;
    public static final int[] attrsA;
    public static final int[] attrsH;
    public static final int[] attrsK;
    public static final int[] attrsP;
    public static final int[] attrsQ;
    public static final int[] attrsR;
    public static final int[] attrsS;
    public static final int[] attrsT;
    public static final int[] attrsU;
    public static final int[] attrsV;

    static {
        // The index values restart at zero in three runs, six, two and four long, so each one is a
        // position within an array rather than an id.
        valueB = 0;
        valueC = 1;
        valueD = 2;
        valueE = 3;
        valueF = 4;
        valueG = 5;
        valueI = 0;
        valueJ = 1;
        valueL = 0;
        valueM = 1;
        valueN = 2;
        valueO = 3;
        // attrsA and attrsU hold the same six entries in the same order.
        attrsA = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrsH = new int[]{16842960, 16843161};
        attrsK = new int[]{16843161, 16843849, 16843850, 16843851};
        attrsP = new int[]{16843173, 16843551, 2130968619};
        attrsQ = new int[]{2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797};
        // Mixes entries from two numeric ranges; within each array the entries appear in ascending
        // order.
        attrsR = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968789, 2130968798, 2130968799, 2130968800,
                2130969175};
        attrsS = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        attrsT = new int[]{16843173, 16844052};
        attrsU = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrsV = new int[]{16843161};
    }

}
