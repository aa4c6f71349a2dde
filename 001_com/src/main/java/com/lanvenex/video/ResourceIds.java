package com.lanvenex.video;

/**
 * Raw resource identifiers referenced by the app.
 */
public final class ResourceIds {


    /**
     * Every value here is a compile-time constant, so javac copies it into each class that reads
     * it. Changing a number has no effect on callers until they are recompiled too. Within each
     * suffix column (none, 0, 1, 2), the upper-case values rise with the letter, from resourceIdA
     * = 2131099707 up to resourceIdZ = 2131099758. Keep new entries in that order so a gap or a
     * reordering stands out.
     */
    public static final int resourceIdA = 2131099707;
    /**
     * The 0 column for upper-case letters runs from 2131099822 to 2131099903. It sits above the
     * whole plain upper-case column, which ends at 2131099758.
     */
    public static final int resourceIdA0 = 2131099822;
    /**
     * The 1 column runs from 2131099977 at A to 2131100007 at Z. It begins just after
     * resourceIdLowerZ1 = 2131099976, so the two 1 columns meet without overlapping.
     */
    public static final int resourceIdA1 = 2131099977;
    /**
     * The 2 column starts at 2131100047, one past resourceIdLowerZ2 = 2131100046. It continues the
     * lower-case 2 column directly.
     */
    public static final int resourceIdA2 = 2131100047;
    public static final int resourceIdB = 2131099709;
    public static final int resourceIdB0 = 2131099824;
    public static final int resourceIdB1 = 2131099978;
    public static final int resourceIdB2 = 2131100049;
    public static final int resourceIdC = 2131099710;
    public static final int resourceIdC0 = 2131099827;
    public static final int resourceIdC1 = 2131099979;
    public static final int resourceIdC2 = 2131100050;
    public static final int resourceIdD = 2131099718;
    public static final int resourceIdD0 = 2131099837;
    public static final int resourceIdD1 = 2131099980;
    public static final int resourceIdD2 = 2131100051;
    public static final int resourceIdE = 2131099720;
    public static final int resourceIdE0 = 2131099838;
    public static final int resourceIdE1 = 2131099981;
    public static final int resourceIdE2 = 2131100052;
    public static final int resourceIdF = 2131099731;
    public static final int resourceIdF0 = 2131099840;
    public static final int resourceIdF1 = 2131099982;
    public static final int resourceIdF2 = 2131100053;
    public static final int resourceIdG = 2131099732;
    public static final int resourceIdG0 = 2131099843;
    public static final int resourceIdG1 = 2131099983;
    public static final int resourceIdG2 = 2131100054;
    public static final int resourceIdH = 2131099735;
    public static final int resourceIdH0 = 2131099844;
    public static final int resourceIdH1 = 2131099984;
    public static final int resourceIdH2 = 2131100055;
    public static final int resourceIdI = 2131099736;
    public static final int resourceIdI0 = 2131099848;
    public static final int resourceIdI1 = 2131099986;
    public static final int resourceIdI2 = 2131100056;
    public static final int resourceIdJ = 2131099737;
    public static final int resourceIdJ0 = 2131099849;
    public static final int resourceIdJ1 = 2131099987;
    public static final int resourceIdJ2 = 2131100057;
    public static final int resourceIdK = 2131099738;
    public static final int resourceIdK0 = 2131099850;
    public static final int resourceIdK1 = 2131099989;
    public static final int resourceIdK2 = 2131100058;
    public static final int resourceIdL = 2131099739;
    public static final int resourceIdL0 = 2131099851;
    public static final int resourceIdL1 = 2131099990;
    public static final int resourceIdL2 = 2131100059;
    public static final int resourceIdM = 2131099740;
    public static final int resourceIdM0 = 2131099852;
    public static final int resourceIdM1 = 2131099993;
    /**
     * The gap from L2 = 2131100059 to M2 = 2131100064 is four values wide. Any ids that fall in
     * that gap are not named in this class.
     */
    public static final int resourceIdM2 = 2131100064;
    public static final int resourceIdN = 2131099741;
    public static final int resourceIdN0 = 2131099858;
    public static final int resourceIdN1 = 2131099994;
    public static final int resourceIdN2 = 2131100066;
    public static final int resourceIdO = 2131099742;
    public static final int resourceIdO0 = 2131099859;
    public static final int resourceIdO1 = 2131099995;
    public static final int resourceIdO2 = 2131100067;
    public static final int resourceIdP = 2131099743;
    public static final int resourceIdP0 = 2131099867;
    public static final int resourceIdP1 = 2131099996;
    public static final int resourceIdP2 = 2131100068;
    public static final int resourceIdQ = 2131099744;
    public static final int resourceIdQ0 = 2131099868;
    public static final int resourceIdQ1 = 2131099997;
    public static final int resourceIdQ2 = 2131100069;
    public static final int resourceIdR = 2131099745;
    public static final int resourceIdR0 = 2131099869;
    public static final int resourceIdR1 = 2131099998;
    /**
     * From R onward, upper-case letters have only the plain, 0 and 1 entries. No resourceIdR2
     * through resourceIdZ2 is declared, so code that builds names by pattern cannot assume all
     * four suffixes exist.
     */
    public static final int resourceIdS = 2131099746;
    public static final int resourceIdS0 = 2131099870;
    public static final int resourceIdS1 = 2131099999;
    public static final int resourceIdT = 2131099752;
    public static final int resourceIdT0 = 2131099886;
    public static final int resourceIdT1 = 2131100000;
    public static final int resourceIdU = 2131099753;
    public static final int resourceIdU0 = 2131099887;
    public static final int resourceIdU1 = 2131100001;
    public static final int resourceIdV = 2131099754;
    public static final int resourceIdV0 = 2131099899;
    public static final int resourceIdV1 = 2131100002;
    public static final int resourceIdW = 2131099755;
    public static final int resourceIdW0 = 2131099900;
    public static final int resourceIdW1 = 2131100004;
    public static final int resourceIdX = 2131099756;
    public static final int resourceIdX0 = 2131099901;
    public static final int resourceIdX1 = 2131100005;
    public static final int resourceIdY = 2131099757;
    public static final int resourceIdY0 = 2131099902;
    public static final int resourceIdY1 = 2131100006;
    /**
     * resourceIdZ = 2131099758 sits one below resourceIdLowerA0 = 2131099759. The plain upper-case
     * column therefore ends where the lower-case 0 column begins.
     */
    public static final int resourceIdZ = 2131099758;
    public static final int resourceIdZ0 = 2131099903;
    public static final int resourceIdZ1 = 2131100007;
    /**
     * The lower-case plain column holds the smallest value in the class, 2131099648. It rises to
     * resourceIdLowerZ = 2131099706, one below resourceIdA = 2131099707.
     */
    public static final int resourceIdLowerA = 2131099648;
    /**
     * The lower-case 0 column runs from 2131099759 to 2131099811, which is just under resourceIdA0
     * = 2131099822.
     */
    public static final int resourceIdLowerA0 = 2131099759;
    /**
     * The lower-case 1 column runs from 2131099904 to 2131099976, one past resourceIdZ0 =
     * 2131099903.
     */
    public static final int resourceIdLowerA1 = 2131099904;
    /**
     * The lower-case 2 column runs from 2131100008 to 2131100046, one past resourceIdZ1 =
     * 2131100007.
     */
    public static final int resourceIdLowerA2 = 2131100008;
    public static final int resourceIdLowerB = 2131099649;
    public static final int resourceIdLowerB0 = 2131099760;
    public static final int resourceIdLowerB1 = 2131099911;
    public static final int resourceIdLowerB2 = 2131100010;
    public static final int resourceIdLowerC = 2131099650;
    public static final int resourceIdLowerC0 = 2131099761;
    public static final int resourceIdLowerC1 = 2131099912;
    public static final int resourceIdLowerC2 = 2131100011;
    public static final int resourceIdLowerD = 2131099651;
    public static final int resourceIdLowerD0 = 2131099762;
    public static final int resourceIdLowerD1 = 2131099916;
    public static final int resourceIdLowerD2 = 2131100017;
    public static final int resourceIdLowerE = 2131099652;
    public static final int resourceIdLowerE0 = 2131099763;
    public static final int resourceIdLowerE1 = 2131099918;
    public static final int resourceIdLowerE2 = 2131100019;
    public static final int resourceIdLowerF = 2131099653;
    public static final int resourceIdLowerF0 = 2131099764;
    public static final int resourceIdLowerF1 = 2131099928;
    public static final int resourceIdLowerF2 = 2131100020;
    public static final int resourceIdLowerG = 2131099654;
    public static final int resourceIdLowerG0 = 2131099765;
    public static final int resourceIdLowerG1 = 2131099929;
    public static final int resourceIdLowerG2 = 2131100022;
    /**
     * resourceIdLowerH skips 2131099655, the value after G's 2131099654. Skipped values are not
     * reserved by anything in this class.
     */
    public static final int resourceIdLowerH = 2131099656;
    public static final int resourceIdLowerH0 = 2131099766;
    public static final int resourceIdLowerH1 = 2131099930;
    public static final int resourceIdLowerH2 = 2131100025;
    public static final int resourceIdLowerI = 2131099657;
    public static final int resourceIdLowerI0 = 2131099767;
    public static final int resourceIdLowerI1 = 2131099931;
    public static final int resourceIdLowerI2 = 2131100026;
    public static final int resourceIdLowerJ = 2131099659;
    public static final int resourceIdLowerJ0 = 2131099768;
    public static final int resourceIdLowerJ1 = 2131099933;
    public static final int resourceIdLowerJ2 = 2131100028;
    public static final int resourceIdLowerK = 2131099660;
    public static final int resourceIdLowerK0 = 2131099769;
    public static final int resourceIdLowerK1 = 2131099935;
    public static final int resourceIdLowerK2 = 2131100030;
    public static final int resourceIdLowerL = 2131099662;
    public static final int resourceIdLowerL0 = 2131099770;
    public static final int resourceIdLowerL1 = 2131099936;
    public static final int resourceIdLowerL2 = 2131100031;
    public static final int resourceIdLowerM = 2131099663;
    public static final int resourceIdLowerM0 = 2131099772;
    public static final int resourceIdLowerM1 = 2131099940;
    public static final int resourceIdLowerM2 = 2131100032;
    public static final int resourceIdLowerN = 2131099664;
    public static final int resourceIdLowerN0 = 2131099773;
    public static final int resourceIdLowerN1 = 2131099941;
    public static final int resourceIdLowerN2 = 2131100033;
    public static final int resourceIdLowerO = 2131099665;
    public static final int resourceIdLowerO0 = 2131099787;
    public static final int resourceIdLowerO1 = 2131099942;
    public static final int resourceIdLowerO2 = 2131100034;
    public static final int resourceIdLowerP = 2131099666;
    public static final int resourceIdLowerP0 = 2131099788;
    public static final int resourceIdLowerP1 = 2131099943;
    public static final int resourceIdLowerP2 = 2131100035;
    public static final int resourceIdLowerQ = 2131099667;
    public static final int resourceIdLowerQ0 = 2131099789;
    public static final int resourceIdLowerQ1 = 2131099950;
    public static final int resourceIdLowerQ2 = 2131100036;
    public static final int resourceIdLowerR = 2131099668;
    public static final int resourceIdLowerR0 = 2131099794;
    public static final int resourceIdLowerR1 = 2131099951;
    public static final int resourceIdLowerR2 = 2131100037;
    public static final int resourceIdLowerS = 2131099669;
    public static final int resourceIdLowerS0 = 2131099795;
    public static final int resourceIdLowerS1 = 2131099953;
    public static final int resourceIdLowerS2 = 2131100038;
    public static final int resourceIdLowerT = 2131099670;
    public static final int resourceIdLowerT0 = 2131099796;
    public static final int resourceIdLowerT1 = 2131099955;
    public static final int resourceIdLowerT2 = 2131100040;
    public static final int resourceIdLowerU = 2131099671;
    public static final int resourceIdLowerU0 = 2131099798;
    public static final int resourceIdLowerU1 = 2131099956;
    public static final int resourceIdLowerU2 = 2131100041;
    public static final int resourceIdLowerV = 2131099672;
    public static final int resourceIdLowerV0 = 2131099805;
    public static final int resourceIdLowerV1 = 2131099958;
    public static final int resourceIdLowerV2 = 2131100042;
    public static final int resourceIdLowerW = 2131099673;
    public static final int resourceIdLowerW0 = 2131099808;
    public static final int resourceIdLowerW1 = 2131099965;
    public static final int resourceIdLowerW2 = 2131100043;
    public static final int resourceIdLowerX = 2131099674;
    public static final int resourceIdLowerX0 = 2131099809;
    public static final int resourceIdLowerX1 = 2131099966;
    public static final int resourceIdLowerX2 = 2131100044;
    /**
     * resourceIdLowerY = 2131099705 jumps 31 past resourceIdLowerX = 2131099674. The values
     * between them are not named here.
     */
    public static final int resourceIdLowerY = 2131099705;
    public static final int resourceIdLowerY0 = 2131099810;
    public static final int resourceIdLowerY1 = 2131099971;
    public static final int resourceIdLowerY2 = 2131100045;
    public static final int resourceIdLowerZ = 2131099706;
    public static final int resourceIdLowerZ0 = 2131099811;
    public static final int resourceIdLowerZ1 = 2131099976;
    public static final int resourceIdLowerZ2 = 2131100046;
}
