package com.lanvenex.video;

/**
 * 资源ID2。
 *
 */
public final class ResourceIds2
{
    /**
     * Upper-case entries come in eight per letter: a bare name, then suffixes 0 to 6. Within each
     * letter the value rises with the suffix, for example 2131492919 for the bare A and 2131493338
     * for A6.
     */
    public static final int resIdUpperA = 2131492919;
    public static final int resIdUpperA0 = 2131492978;
    public static final int resIdUpperA1 = 2131493042;
    public static final int resIdUpperA2 = 2131493101;
    public static final int resIdUpperA3 = 2131493180;
    public static final int resIdUpperA4 = 2131493233;
    public static final int resIdUpperA5 = 2131493286;
    public static final int resIdUpperA6 = 2131493338;
    public static final int resIdUpperB = 2131492921;
    public static final int resIdUpperB0 = 2131492980;
    public static final int resIdUpperB1 = 2131493044;
    public static final int resIdUpperB2 = 2131493102;
    public static final int resIdUpperB3 = 2131493181;
    public static final int resIdUpperB4 = 2131493234;
    public static final int resIdUpperB5 = 2131493287;
    public static final int resIdUpperB6 = 2131493339;
    public static final int resIdUpperC = 2131492922;
    public static final int resIdUpperC0 = 2131492981;
    public static final int resIdUpperC1 = 2131493045;
    public static final int resIdUpperC2 = 2131493103;
    public static final int resIdUpperC3 = 2131493182;
    public static final int resIdUpperC4 = 2131493235;
    public static final int resIdUpperC5 = 2131493288;
    public static final int resIdUpperC6 = 2131493340;
    public static final int resIdUpperD = 2131492923;
    public static final int resIdUpperD0 = 2131492982;
    public static final int resIdUpperD1 = 2131493046;
    public static final int resIdUpperD2 = 2131493104;
    public static final int resIdUpperD3 = 2131493183;
    public static final int resIdUpperD4 = 2131493236;
    public static final int resIdUpperD5 = 2131493289;
    public static final int resIdUpperD6 = 2131493341;
    public static final int resIdUpperE = 2131492924;
    public static final int resIdUpperE0 = 2131492983;
    public static final int resIdUpperE1 = 2131493047;
    public static final int resIdUpperE2 = 2131493105;
    public static final int resIdUpperE3 = 2131493184;
    public static final int resIdUpperE4 = 2131493237;
    public static final int resIdUpperE5 = 2131493290;
    public static final int resIdUpperE6 = 2131493342;
    public static final int resIdUpperF = 2131492925;
    public static final int resIdUpperF0 = 2131492984;
    public static final int resIdUpperF1 = 2131493050;
    public static final int resIdUpperF2 = 2131493106;
    public static final int resIdUpperF3 = 2131493185;
    public static final int resIdUpperF4 = 2131493238;
    public static final int resIdUpperF5 = 2131493291;
    public static final int resIdUpperF6 = 2131493343;
    public static final int resIdUpperG = 2131492926;
    public static final int resIdUpperG0 = 2131492985;
    public static final int resIdUpperG1 = 2131493051;
    public static final int resIdUpperG2 = 2131493107;
    public static final int resIdUpperG3 = 2131493186;
    public static final int resIdUpperG4 = 2131493239;
    public static final int resIdUpperG5 = 2131493292;
    public static final int resIdUpperG6 = 2131493344;
    public static final int resIdUpperH = 2131492927;
    public static final int resIdUpperH0 = 2131492986;
    public static final int resIdUpperH1 = 2131493052;
    public static final int resIdUpperH2 = 2131493108;
    public static final int resIdUpperH3 = 2131493187;
    public static final int resIdUpperH4 = 2131493240;
    public static final int resIdUpperH5 = 2131493293;
    public static final int resIdUpperH6 = 2131493345;
    public static final int resIdUpperI = 2131492928;
    public static final int resIdUpperI0 = 2131492987;
    public static final int resIdUpperI1 = 2131493053;
    public static final int resIdUpperI2 = 2131493109;
    public static final int resIdUpperI3 = 2131493188;
    public static final int resIdUpperI4 = 2131493241;
    public static final int resIdUpperI5 = 2131493294;
    public static final int resIdUpperI6 = 2131493346;
    public static final int resIdUpperJ = 2131492929;
    public static final int resIdUpperJ0 = 2131492988;
    public static final int resIdUpperJ1 = 2131493054;
    public static final int resIdUpperJ2 = 2131493110;
    public static final int resIdUpperJ3 = 2131493189;
    public static final int resIdUpperJ4 = 2131493242;
    public static final int resIdUpperJ5 = 2131493295;
    public static final int resIdUpperJ6 = 2131493347;
    public static final int resIdUpperK = 2131492930;
    public static final int resIdUpperK0 = 2131492989;
    public static final int resIdUpperK1 = 2131493055;
    public static final int resIdUpperK2 = 2131493111;
    public static final int resIdUpperK3 = 2131493190;
    public static final int resIdUpperK4 = 2131493243;
    public static final int resIdUpperK5 = 2131493296;
    public static final int resIdUpperK6 = 2131493348;
    public static final int resIdUpperL = 2131492931;
    public static final int resIdUpperL0 = 2131492990;
    public static final int resIdUpperL1 = 2131493056;
    /**
     * The step from the K row to the L row is wider here than in the rows above it. L1 is
     * 2131493056 and L2 is 2131493116, so the gap between suffix columns cannot be assumed
     * constant across letters.
     */
    public static final int resIdUpperL2 = 2131493116;
    public static final int resIdUpperL3 = 2131493191;
    public static final int resIdUpperL4 = 2131493244;
    public static final int resIdUpperL5 = 2131493297;
    public static final int resIdUpperL6 = 2131493349;
    public static final int resIdUpperM = 2131492932;
    public static final int resIdUpperM0 = 2131492991;
    public static final int resIdUpperM1 = 2131493057;
    /**
     * M2 at 2131493132 jumps 16 past L2 at 2131493116. This is another point where the numbers
     * skip values, so stepping through the table numerically would land on values that no name
     * here holds.
     */
    public static final int resIdUpperM2 = 2131493132;
    public static final int resIdUpperM3 = 2131493192;
    public static final int resIdUpperM4 = 2131493245;
    public static final int resIdUpperM5 = 2131493298;
    public static final int resIdUpperM6 = 2131493350;
    public static final int resIdUpperN = 2131492933;
    public static final int resIdUpperN0 = 2131492992;
    public static final int resIdUpperN1 = 2131493058;
    public static final int resIdUpperN2 = 2131493133;
    public static final int resIdUpperN3 = 2131493193;
    public static final int resIdUpperN4 = 2131493246;
    public static final int resIdUpperN5 = 2131493299;
    public static final int resIdUpperN6 = 2131493351;
    public static final int resIdUpperO = 2131492934;
    public static final int resIdUpperO0 = 2131492993;
    public static final int resIdUpperO1 = 2131493059;
    public static final int resIdUpperO2 = 2131493134;
    public static final int resIdUpperO3 = 2131493194;
    public static final int resIdUpperO4 = 2131493247;
    public static final int resIdUpperO5 = 2131493300;
    public static final int resIdUpperO6 = 2131493352;
    public static final int resIdUpperP = 2131492935;
    public static final int resIdUpperP0 = 2131492994;
    public static final int resIdUpperP1 = 2131493060;
    public static final int resIdUpperP2 = 2131493135;
    public static final int resIdUpperP3 = 2131493195;
    public static final int resIdUpperP4 = 2131493248;
    public static final int resIdUpperP5 = 2131493301;
    public static final int resIdUpperP6 = 2131493353;
    public static final int resIdUpperQ = 2131492936;
    public static final int resIdUpperQ0 = 2131492995;
    public static final int resIdUpperQ1 = 2131493061;
    public static final int resIdUpperQ2 = 2131493139;
    public static final int resIdUpperQ3 = 2131493196;
    public static final int resIdUpperQ4 = 2131493249;
    public static final int resIdUpperQ5 = 2131493302;
    public static final int resIdUpperQ6 = 2131493354;
    public static final int resIdUpperR = 2131492937;
    public static final int resIdUpperR0 = 2131492996;
    public static final int resIdUpperR1 = 2131493062;
    public static final int resIdUpperR2 = 2131493140;
    public static final int resIdUpperR3 = 2131493197;
    public static final int resIdUpperR4 = 2131493250;
    public static final int resIdUpperR5 = 2131493303;
    public static final int resIdUpperR6 = 2131493355;
    public static final int resIdUpperS = 2131492940;
    public static final int resIdUpperS0 = 2131492997;
    public static final int resIdUpperS1 = 2131493063;
    public static final int resIdUpperS2 = 2131493141;
    public static final int resIdUpperS3 = 2131493198;
    public static final int resIdUpperS4 = 2131493251;
    public static final int resIdUpperS5 = 2131493304;
    public static final int resIdUpperS6 = 2131493356;
    public static final int resIdUpperT = 2131492941;
    public static final int resIdUpperT0 = 2131492998;
    public static final int resIdUpperT1 = 2131493064;
    public static final int resIdUpperT2 = 2131493142;
    public static final int resIdUpperT3 = 2131493199;
    public static final int resIdUpperT4 = 2131493252;
    public static final int resIdUpperT5 = 2131493305;
    public static final int resIdUpperT6 = 2131493357;
    public static final int resIdUpperU = 2131492943;
    public static final int resIdUpperU0 = 2131492999;
    public static final int resIdUpperU1 = 2131493065;
    public static final int resIdUpperU2 = 2131493143;
    public static final int resIdUpperU3 = 2131493200;
    public static final int resIdUpperU4 = 2131493253;
    public static final int resIdUpperU5 = 2131493306;
    public static final int resIdUpperU6 = 2131493358;
    public static final int resIdUpperV = 2131492946;
    public static final int resIdUpperV0 = 2131493000;
    public static final int resIdUpperV1 = 2131493066;
    public static final int resIdUpperV2 = 2131493144;
    public static final int resIdUpperV3 = 2131493201;
    public static final int resIdUpperV4 = 2131493254;
    public static final int resIdUpperV5 = 2131493307;
    public static final int resIdUpperV6 = 2131493359;
    public static final int resIdUpperW = 2131492947;
    public static final int resIdUpperW0 = 2131493002;
    public static final int resIdUpperW1 = 2131493067;
    public static final int resIdUpperW2 = 2131493147;
    public static final int resIdUpperW3 = 2131493202;
    public static final int resIdUpperW4 = 2131493255;
    public static final int resIdUpperW5 = 2131493308;
    public static final int resIdUpperW6 = 2131493360;
    public static final int resIdUpperX = 2131492948;
    public static final int resIdUpperX0 = 2131493003;
    public static final int resIdUpperX1 = 2131493069;
    public static final int resIdUpperX2 = 2131493150;
    public static final int resIdUpperX3 = 2131493203;
    public static final int resIdUpperX4 = 2131493256;
    public static final int resIdUpperX5 = 2131493309;
    public static final int resIdUpperX6 = 2131493361;
    public static final int resIdUpperY = 2131492949;
    public static final int resIdUpperY0 = 2131493004;
    public static final int resIdUpperY1 = 2131493070;
    public static final int resIdUpperY2 = 2131493151;
    public static final int resIdUpperY3 = 2131493204;
    public static final int resIdUpperY4 = 2131493257;
    public static final int resIdUpperY5 = 2131493310;
    public static final int resIdUpperY6 = 2131493362;
    public static final int resIdUpperZ = 2131492950;
    /**
     * Z0 at 2131493009 is five past Y0 at 2131493004, not one. The bare-to-0 offset also differs
     * from letter to letter.
     */
    public static final int resIdUpperZ0 = 2131493009;
    public static final int resIdUpperZ1 = 2131493071;
    public static final int resIdUpperZ2 = 2131493152;
    public static final int resIdUpperZ3 = 2131493205;
    public static final int resIdUpperZ4 = 2131493258;
    public static final int resIdUpperZ5 = 2131493311;
    public static final int resIdUpperZ6 = 2131493363;

    /**
     * Lower-case entries for A through P have nine names per letter, a bare name and suffixes 0 to
     * 7. From Q onward they stop at suffix 6, so a loop over suffixes must not assume a 7 exists
     * for every letter.
     */
    public static final int resIdLowerA = 2131492892;
    public static final int resIdLowerA0 = 2131492951;
    public static final int resIdLowerA1 = 2131493010;
    public static final int resIdLowerA2 = 2131493072;
    public static final int resIdLowerA3 = 2131493153;
    public static final int resIdLowerA4 = 2131493206;
    public static final int resIdLowerA5 = 2131493259;
    public static final int resIdLowerA6 = 2131493312;
    /**
     * A7 at 2131493364 follows directly after the last upper-case entry, Z6 at 2131493363. The
     * suffix-7 column therefore holds the largest values declared here, ending at P7 with
     * 2131493380.
     */
    public static final int resIdLowerA7 = 2131493364;
    public static final int resIdLowerB = 2131492893;
    public static final int resIdLowerB0 = 2131492953;
    public static final int resIdLowerB1 = 2131493011;
    public static final int resIdLowerB2 = 2131493073;
    public static final int resIdLowerB3 = 2131493154;
    public static final int resIdLowerB4 = 2131493207;
    public static final int resIdLowerB5 = 2131493260;
    public static final int resIdLowerB6 = 2131493313;
    public static final int resIdLowerB7 = 2131493365;
    public static final int resIdLowerC = 2131492894;
    public static final int resIdLowerC0 = 2131492954;
    public static final int resIdLowerC1 = 2131493012;
    public static final int resIdLowerC2 = 2131493074;
    public static final int resIdLowerC3 = 2131493155;
    public static final int resIdLowerC4 = 2131493208;
    public static final int resIdLowerC5 = 2131493261;
    public static final int resIdLowerC6 = 2131493314;
    public static final int resIdLowerC7 = 2131493366;
    public static final int resIdLowerD = 2131492895;
    public static final int resIdLowerD0 = 2131492955;
    public static final int resIdLowerD1 = 2131493013;
    public static final int resIdLowerD2 = 2131493075;
    public static final int resIdLowerD3 = 2131493156;
    public static final int resIdLowerD4 = 2131493209;
    public static final int resIdLowerD5 = 2131493262;
    public static final int resIdLowerD6 = 2131493315;
    public static final int resIdLowerD7 = 2131493367;
    public static final int resIdLowerE = 2131492896;
    public static final int resIdLowerE0 = 2131492956;
    public static final int resIdLowerE1 = 2131493014;
    public static final int resIdLowerE2 = 2131493076;
    public static final int resIdLowerE3 = 2131493157;
    public static final int resIdLowerE4 = 2131493210;
    public static final int resIdLowerE5 = 2131493263;
    public static final int resIdLowerE6 = 2131493316;
    public static final int resIdLowerE7 = 2131493368;
    public static final int resIdLowerF = 2131492897;
    public static final int resIdLowerF0 = 2131492957;
    public static final int resIdLowerF1 = 2131493015;
    public static final int resIdLowerF2 = 2131493077;
    public static final int resIdLowerF3 = 2131493158;
    public static final int resIdLowerF4 = 2131493211;
    public static final int resIdLowerF5 = 2131493264;
    public static final int resIdLowerF6 = 2131493317;
    public static final int resIdLowerF7 = 2131493369;
    public static final int resIdLowerG = 2131492898;
    public static final int resIdLowerG0 = 2131492958;
    public static final int resIdLowerG1 = 2131493016;
    public static final int resIdLowerG2 = 2131493078;
    public static final int resIdLowerG3 = 2131493159;
    public static final int resIdLowerG4 = 2131493212;
    public static final int resIdLowerG5 = 2131493265;
    public static final int resIdLowerG6 = 2131493318;
    public static final int resIdLowerG7 = 2131493370;
    public static final int resIdLowerH = 2131492899;
    public static final int resIdLowerH0 = 2131492959;
    public static final int resIdLowerH1 = 2131493017;
    public static final int resIdLowerH2 = 2131493079;
    public static final int resIdLowerH3 = 2131493160;
    public static final int resIdLowerH4 = 2131493213;
    public static final int resIdLowerH5 = 2131493266;
    public static final int resIdLowerH6 = 2131493319;
    /**
     * H7 is 2131493372, two past G7 at 2131493370. The suffix-7 column skips a value here, just as
     * other columns do.
     */
    public static final int resIdLowerH7 = 2131493372;
    public static final int resIdLowerI = 2131492900;
    public static final int resIdLowerI0 = 2131492960;
    public static final int resIdLowerI1 = 2131493018;
    public static final int resIdLowerI2 = 2131493080;
    public static final int resIdLowerI3 = 2131493161;
    public static final int resIdLowerI4 = 2131493214;
    public static final int resIdLowerI5 = 2131493267;
    public static final int resIdLowerI6 = 2131493320;
    public static final int resIdLowerI7 = 2131493373;
    public static final int resIdLowerJ = 2131492901;
    public static final int resIdLowerJ0 = 2131492961;
    public static final int resIdLowerJ1 = 2131493019;
    public static final int resIdLowerJ2 = 2131493081;
    public static final int resIdLowerJ3 = 2131493162;
    public static final int resIdLowerJ4 = 2131493215;
    public static final int resIdLowerJ5 = 2131493268;
    public static final int resIdLowerJ6 = 2131493321;
    public static final int resIdLowerJ7 = 2131493374;
    public static final int resIdLowerK = 2131492902;
    public static final int resIdLowerK0 = 2131492962;
    public static final int resIdLowerK1 = 2131493020;
    public static final int resIdLowerK2 = 2131493082;
    public static final int resIdLowerK3 = 2131493163;
    public static final int resIdLowerK4 = 2131493216;
    public static final int resIdLowerK5 = 2131493269;
    public static final int resIdLowerK6 = 2131493322;
    public static final int resIdLowerK7 = 2131493375;
    public static final int resIdLowerL = 2131492903;
    public static final int resIdLowerL0 = 2131492963;
    public static final int resIdLowerL1 = 2131493021;
    public static final int resIdLowerL2 = 2131493083;
    public static final int resIdLowerL3 = 2131493164;
    public static final int resIdLowerL4 = 2131493217;
    public static final int resIdLowerL5 = 2131493270;
    public static final int resIdLowerL6 = 2131493323;
    public static final int resIdLowerL7 = 2131493376;
    public static final int resIdLowerM = 2131492904;
    public static final int resIdLowerM0 = 2131492964;
    public static final int resIdLowerM1 = 2131493022;
    public static final int resIdLowerM2 = 2131493084;
    public static final int resIdLowerM3 = 2131493165;
    public static final int resIdLowerM4 = 2131493218;
    public static final int resIdLowerM5 = 2131493271;
    public static final int resIdLowerM6 = 2131493324;
    public static final int resIdLowerM7 = 2131493377;
    public static final int resIdLowerN = 2131492905;
    public static final int resIdLowerN0 = 2131492965;
    public static final int resIdLowerN1 = 2131493023;
    public static final int resIdLowerN2 = 2131493086;
    public static final int resIdLowerN3 = 2131493166;
    /**
     * N4 at 2131493220 is two past M4 at 2131493218. Values in the suffix-4 column are not a dense
     * run.
     */
    public static final int resIdLowerN4 = 2131493220;
    public static final int resIdLowerN5 = 2131493272;
    public static final int resIdLowerN6 = 2131493325;
    public static final int resIdLowerN7 = 2131493378;
    public static final int resIdLowerO = 2131492906;
    public static final int resIdLowerO0 = 2131492966;
    public static final int resIdLowerO1 = 2131493025;
    public static final int resIdLowerO2 = 2131493087;
    public static final int resIdLowerO3 = 2131493167;
    public static final int resIdLowerO4 = 2131493221;
    public static final int resIdLowerO5 = 2131493273;
    public static final int resIdLowerO6 = 2131493326;
    public static final int resIdLowerO7 = 2131493379;
    public static final int resIdLowerP = 2131492907;
    public static final int resIdLowerP0 = 2131492967;
    public static final int resIdLowerP1 = 2131493026;
    public static final int resIdLowerP2 = 2131493088;
    public static final int resIdLowerP3 = 2131493168;
    public static final int resIdLowerP4 = 2131493222;
    public static final int resIdLowerP5 = 2131493275;
    public static final int resIdLowerP6 = 2131493327;
    public static final int resIdLowerP7 = 2131493380;
    public static final int resIdLowerQ = 2131492908;
    public static final int resIdLowerQ0 = 2131492968;
    public static final int resIdLowerQ1 = 2131493027;
    public static final int resIdLowerQ2 = 2131493089;
    public static final int resIdLowerQ3 = 2131493169;
    public static final int resIdLowerQ4 = 2131493223;
    public static final int resIdLowerQ5 = 2131493276;
    /**
     * Q6 is the last entry for Q, with no Q7. Any lookup keyed by letter and suffix has to treat
     * Q7 through Z7 as absent.
     */
    public static final int resIdLowerQ6 = 2131493328;
    public static final int resIdLowerR = 2131492909;
    public static final int resIdLowerR0 = 2131492969;
    public static final int resIdLowerR1 = 2131493028;
    public static final int resIdLowerR2 = 2131493091;
    public static final int resIdLowerR3 = 2131493170;
    public static final int resIdLowerR4 = 2131493224;
    public static final int resIdLowerR5 = 2131493277;
    public static final int resIdLowerR6 = 2131493329;
    public static final int resIdLowerS = 2131492910;
    public static final int resIdLowerS0 = 2131492970;
    public static final int resIdLowerS1 = 2131493030;
    public static final int resIdLowerS2 = 2131493092;
    public static final int resIdLowerS3 = 2131493171;
    public static final int resIdLowerS4 = 2131493225;
    public static final int resIdLowerS5 = 2131493278;
    public static final int resIdLowerS6 = 2131493330;
    public static final int resIdLowerT = 2131492911;
    public static final int resIdLowerT0 = 2131492971;
    public static final int resIdLowerT1 = 2131493031;
    public static final int resIdLowerT2 = 2131493093;
    public static final int resIdLowerT3 = 2131493172;
    public static final int resIdLowerT4 = 2131493226;
    public static final int resIdLowerT5 = 2131493279;
    public static final int resIdLowerT6 = 2131493331;
    public static final int resIdLowerU = 2131492912;
    public static final int resIdLowerU0 = 2131492972;
    public static final int resIdLowerU1 = 2131493032;
    public static final int resIdLowerU2 = 2131493094;
    public static final int resIdLowerU3 = 2131493173;
    public static final int resIdLowerU4 = 2131493227;
    public static final int resIdLowerU5 = 2131493280;
    public static final int resIdLowerU6 = 2131493332;
    public static final int resIdLowerV = 2131492913;
    public static final int resIdLowerV0 = 2131492973;
    public static final int resIdLowerV1 = 2131493037;
    public static final int resIdLowerV2 = 2131493095;
    public static final int resIdLowerV3 = 2131493174;
    public static final int resIdLowerV4 = 2131493228;
    public static final int resIdLowerV5 = 2131493281;
    public static final int resIdLowerV6 = 2131493333;
    public static final int resIdLowerW = 2131492914;
    public static final int resIdLowerW0 = 2131492974;
    public static final int resIdLowerW1 = 2131493038;
    public static final int resIdLowerW2 = 2131493096;
    public static final int resIdLowerW3 = 2131493175;
    public static final int resIdLowerW4 = 2131493229;
    public static final int resIdLowerW5 = 2131493282;
    public static final int resIdLowerW6 = 2131493334;
    public static final int resIdLowerX = 2131492915;
    public static final int resIdLowerX0 = 2131492975;
    public static final int resIdLowerX1 = 2131493039;
    public static final int resIdLowerX2 = 2131493098;
    public static final int resIdLowerX3 = 2131493176;
    public static final int resIdLowerX4 = 2131493230;
    public static final int resIdLowerX5 = 2131493283;
    public static final int resIdLowerX6 = 2131493335;
    public static final int resIdLowerY = 2131492916;
    public static final int resIdLowerY0 = 2131492976;
    public static final int resIdLowerY1 = 2131493040;
    public static final int resIdLowerY2 = 2131493099;
    public static final int resIdLowerY3 = 2131493177;
    public static final int resIdLowerY4 = 2131493231;
    public static final int resIdLowerY5 = 2131493284;
    public static final int resIdLowerY6 = 2131493336;
    /**
     * The bare lower-case Z is 2131492918, two past Y at 2131492916. The bare upper-case A at
     * 2131492919 follows directly after it.
     */
    public static final int resIdLowerZ = 2131492918;
    public static final int resIdLowerZ0 = 2131492977;
    public static final int resIdLowerZ1 = 2131493041;
    public static final int resIdLowerZ2 = 2131493100;
    public static final int resIdLowerZ3 = 2131493179;
    public static final int resIdLowerZ4 = 2131493232;
    public static final int resIdLowerZ5 = 2131493285;
    /**
     * Z6 at 2131493337 is the final lower-case entry. The next value up, 2131493338, belongs to
     * the upper-case A6.
     */
    public static final int resIdLowerZ6 = 2131493337;

}
