/*
 * Holds Android attribute id tables in two forms. The first is literal int arrays named
 * ATTR_SET_n, each with int positions ATTR_SET_n_INDEX_i that point into it. The second is fields
 * that re-export arrays and positions already held in R.styleable under this class's own field
 * names. A caller passes one of these arrays to a styled-attribute lookup such as
 * Context.obtainStyledAttributes, which returns a TypedArray whose slot i answers for entry i of
 * that array, and then reads each slot with the matching position. The class has only static data
 * and no methods, so the one rule is to pair every position with the array it was counted against.
 */
package com.lanvenex.video;

/**
 * Styleable attribute id arrays; each ATTR_SET_n_INDEX_i constant is the position of an entry in ATTR_SET_n.
 */
public final class ResourceIds3 {
    /**
     * Each ATTR_SET_n_INDEX_i is a static final int set from a literal, so it is a constant
     * variable in the Java sense and is inlined into every class that reads it; after changing
     * one, rebuild all users. ATTR_SET_18 holds a single id, so position 0 is its only valid slot.
     */
    public static final int ATTR_SET_18_INDEX_0 = 0;
    /**
     * ATTR_SET_46 has three entries. Its positions 0, 1 and 2 are declared at scattered points in
     * this block rather than together, and the declaration order has no effect on their values.
     */
    public static final int ATTR_SET_46_INDEX_1 = 1;
    /**
     * Position 5 is the last of ATTR_SET_76's six entries, 2130969104. ATTR_SET_77 holds the same
     * id at position 5, so both sets agree on this slot.
     */
    public static final int ATTR_SET_76_INDEX_5 = 5;
    /**
     * ATTR_SET_105 has ten entries, but only positions 0, 1, 2, 4, 6, 7 and 9 have constants here;
     * entries 3, 5 and 8 have no named position in this class.
     */
    public static final int ATTR_SET_105_INDEX_2 = 2;
    public static final int ATTR_SET_46_INDEX_2 = 2;
    public static final int ATTR_SET_105_INDEX_4 = 4;
    public static final int ATTR_SET_19_INDEX_0 = 0;
    /**
     * ATTR_SET_77 has seven entries, and positions 0 to 6 cover all of them. Position 6 exists
     * only here, since ATTR_SET_76 stops at five. ATTR_SET_76_INDEX_1 and ATTR_SET_77_INDEX_1 are
     * both 1 but name different ids (2130968670 against 2130968628), so a slot read must use the
     * constant of the array that was passed.
     */
    public static final int ATTR_SET_77_INDEX_0 = 0;
    public static final int ATTR_SET_105_INDEX_6 = 6;
    public static final int ATTR_SET_19_INDEX_1 = 1;
    public static final int ATTR_SET_77_INDEX_1 = 1;
    public static final int ATTR_SET_105_INDEX_7 = 7;
    public static final int ATTR_SET_77_INDEX_2 = 2;
    public static final int ATTR_SET_105_INDEX_9 = 9;
    /**
     * ATTR_SET_20 holds one id, the same value as the single entry of ATTR_SET_18 and ATTR_SET_89,
     * so 0 is its only position.
     */
    public static final int ATTR_SET_20_INDEX_0 = 0;
    public static final int ATTR_SET_77_INDEX_3 = 3;
    public static final int ATTR_SET_77_INDEX_4 = 4;
    public static final int ATTR_SET_77_INDEX_5 = 5;
    public static final int ATTR_SET_77_INDEX_6 = 6;
    /**
     * ATTR_SET_109 has three entries, and its positions 0, 1 and 2 name every one of them.
     */
    public static final int ATTR_SET_109_INDEX_0 = 0;
    public static final int ATTR_SET_78_INDEX_0 = 0;
    public static final int ATTR_SET_109_INDEX_1 = 1;
    /**
     * ATTR_SET_55 has eight entries, and positions 0 to 7 name every one. Its first two are ids
     * below the 2130968576 range the other six use.
     */
    public static final int ATTR_SET_55_INDEX_0 = 0;
    public static final int ATTR_SET_78_INDEX_1 = 1;
    public static final int ATTR_SET_109_INDEX_2 = 2;
    public static final int ATTR_SET_55_INDEX_1 = 1;
    /**
     * ATTR_SET_27 has five entries, and positions 0 to 4 name all of them.
     */
    public static final int ATTR_SET_27_INDEX_0 = 0;
    public static final int ATTR_SET_55_INDEX_2 = 2;
    public static final int ATTR_SET_110_INDEX_0 = 0;
    public static final int ATTR_SET_27_INDEX_1 = 1;
    public static final int ATTR_SET_55_INDEX_3 = 3;
    /**
     * ATTR_SET_80 has three entries, and positions 0 to 2 cover the whole array.
     */
    public static final int ATTR_SET_80_INDEX_0 = 0;
    public static final int ATTR_SET_110_INDEX_1 = 1;
    public static final int ATTR_SET_27_INDEX_2 = 2;
    public static final int ATTR_SET_55_INDEX_4 = 4;
    public static final int ATTR_SET_80_INDEX_1 = 1;
    public static final int ATTR_SET_110_INDEX_2 = 2;
    public static final int ATTR_SET_27_INDEX_3 = 3;
    public static final int ATTR_SET_55_INDEX_5 = 5;
    public static final int ATTR_SET_80_INDEX_2 = 2;
    public static final int ATTR_SET_27_INDEX_4 = 4;
    public static final int ATTR_SET_55_INDEX_6 = 6;
    /**
     * ATTR_SET_111 holds a single id, so position 0 is its only slot.
     */
    public static final int ATTR_SET_111_INDEX_0 = 0;
    public static final int ATTR_SET_55_INDEX_7 = 7;
    /**
     * ATTR_SET_112 equals the last two entries of ATTR_SET_57: 2130969045 and 2130969183. So
     * ATTR_SET_112_INDEX_0 (0) reads the same id as ATTR_SET_57_INDEX_2 (2), and
     * ATTR_SET_112_INDEX_1 matches ATTR_SET_57_INDEX_3. The numbers differ because each counts
     * from the start of its own array.
     */
    public static final int ATTR_SET_112_INDEX_0 = 0;
    /**
     * ATTR_SET_29 has six entries. Its first four equal all of ATTR_SET_28, so positions 0 to 3
     * pick the same ids in both arrays, while position 4 and 5 exist only in ATTR_SET_29.
     */
    public static final int ATTR_SET_29_INDEX_0 = 0;
    public static final int ATTR_SET_112_INDEX_1 = 1;
    public static final int ATTR_SET_29_INDEX_1 = 1;
    public static final int ATTR_SET_57_INDEX_0 = 0;
    public static final int ATTR_SET_29_INDEX_2 = 2;
    public static final int ATTR_SET_57_INDEX_1 = 1;
    public static final int ATTR_SET_29_INDEX_3 = 3;
    public static final int ATTR_SET_57_INDEX_2 = 2;
    public static final int ATTR_SET_29_INDEX_4 = 4;
    public static final int ATTR_SET_57_INDEX_3 = 3;
    /**
     * Position 5 of ATTR_SET_29 reads 2130968763, the same id that ATTR_SET_18, ATTR_SET_20 and
     * ATTR_SET_89 each hold alone at position 0.
     */
    public static final int ATTR_SET_29_INDEX_5 = 5;
    /**
     * ATTR_SET_89 has one entry, so 0 is its only position.
     */
    public static final int ATTR_SET_89_INDEX_0 = 0;
    /**
     * ATTR_SET_1 has eight entries, and positions 0 to 7 name every one. Position 7 is the last
     * valid slot, with id 2130968827.
     */
    public static final int ATTR_SET_1_INDEX_0 = 0;
    public static final int ATTR_SET_30_INDEX_0 = 0;
    public static final int ATTR_SET_1_INDEX_1 = 1;
    public static final int ATTR_SET_60_INDEX_0 = 0;
    public static final int ATTR_SET_1_INDEX_2 = 2;
    public static final int ATTR_SET_60_INDEX_1 = 1;
    public static final int ATTR_SET_1_INDEX_3 = 3;
    public static final int ATTR_SET_60_INDEX_2 = 2;
    public static final int ATTR_SET_1_INDEX_4 = 4;
    public static final int ATTR_SET_1_INDEX_5 = 5;
    public static final int ATTR_SET_1_INDEX_6 = 6;
    public static final int ATTR_SET_1_INDEX_7 = 7;
    /**
     * ATTR_SET_38 and ATTR_SET_98 each hold three entries, and their positions 0 to 2 cover both
     * arrays in full.
     */
    public static final int ATTR_SET_38_INDEX_0 = 0;
    public static final int ATTR_SET_98_INDEX_0 = 0;
    public static final int ATTR_SET_38_INDEX_1 = 1;
    public static final int ATTR_SET_98_INDEX_1 = 1;
    public static final int ATTR_SET_38_INDEX_2 = 2;
    public static final int ATTR_SET_98_INDEX_2 = 2;
    /**
     * ATTR_SET_100 and ATTR_SET_41 each hold two entries, so positions 0 and 1 are all that either
     * array allows.
     */
    public static final int ATTR_SET_100_INDEX_0 = 0;
    public static final int ATTR_SET_41_INDEX_0 = 0;
    public static final int ATTR_SET_100_INDEX_1 = 1;
    public static final int ATTR_SET_41_INDEX_1 = 1;
    /**
     * ATTR_SET_42 holds one id. ATTR_SET_65 holds the same single id and has no position constant
     * of its own; position 0 is its only slot too.
     */
    public static final int ATTR_SET_42_INDEX_0 = 0;
    public static final int ATTR_SET_76_INDEX_0 = 0;
    /**
     * ATTR_SET_104 holds two entries, and positions 0 and 1 cover it.
     */
    public static final int ATTR_SET_104_INDEX_0 = 0;
    public static final int ATTR_SET_76_INDEX_1 = 1;
    public static final int ATTR_SET_104_INDEX_1 = 1;
    /**
     * ATTR_SET_45 holds a single id, so position 0 is its only slot.
     */
    public static final int ATTR_SET_45_INDEX_0 = 0;
    public static final int ATTR_SET_76_INDEX_2 = 2;
    public static final int ATTR_SET_76_INDEX_3 = 3;
    public static final int ATTR_SET_105_INDEX_0 = 0;
    public static final int ATTR_SET_46_INDEX_0 = 0;
    public static final int ATTR_SET_76_INDEX_4 = 4;
    public static final int ATTR_SET_105_INDEX_1 = 1;
    /**
     * Each non-empty array lists its ids in ascending order, the order Android's generated
     * styleable arrays use, so keep that order when adding an id. Inserting an id moves every
     * later entry up by one, so each ATTR_SET_n_INDEX_i at or past the insertion point would have
     * to move with it. The final modifier fixes only the array reference; its elements are one
     * shared object for every reader.
     */
    public static final int[] ATTR_SET_1 = {16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130968826, 2130968827};
    /**
     * Id 16843161 sits at position 1 here but at position 0 in ATTR_SET_11 and ATTR_SET_97. This
     * is why a position is only meaningful against the array it was counted in.
     */
    public static final int[] ATTR_SET_10 = {16842960, 16843161};
    public static final int[] ATTR_SET_100 = {2130968612, 2130968613};
    public static final int[] ATTR_SET_101 = {16843033, 2130968621, 2130969034, 2130969035};
    public static final int[] ATTR_SET_102 = {2130968755};
    public static final int[] ATTR_SET_103 = {2130969166};
    public static final int[] ATTR_SET_104 = {2130969142, 2130969146};
    /**
     * Ten entries give valid positions 0 to 9. ATTR_SET_105_INDEX_9 reads the last one,
     * 2130968859.
     */
    public static final int[] ATTR_SET_105 = {2130968627, 2130968653, 2130968654, 2130968655, 2130968777, 2130968779, 2130968784, 2130968785, 2130968838, 2130968859};
    public static final int[] ATTR_SET_106 = {2130968958, 2130968959, 2130968960, 2130968961, 2130968962};
    public static final int[] ATTR_SET_107 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968790, 2130968799, 2130969119, 2130969132};
    public static final int[] ATTR_SET_108 = {16842927, 16843072, 2130968662, 2130968687, 2130968688, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968956, 2130968957, 2130968982, 2130968988, 2130968993, 2130968994, 2130969016, 2130969108, 2130969110, 2130969111, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969163, 2130969164};
    public static final int[] ATTR_SET_109 = {16842948, 2130969151, 2130969152};
    public static final int[] ATTR_SET_11 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTR_SET_110 = {2130968937, 2130968990, 2130969031};
    public static final int[] ATTR_SET_111 = {2130968852};
    public static final int[] ATTR_SET_112 = {2130969045, 2130969183};
    public static final int[] ATTR_SET_113 = {16842752, 16842970, 2130968976, 2130968977, 2130969007, 2130969008, 2130969139};
    public static final int[] ATTR_SET_114 = {16842964, 2130968643, 2130968644};
    public static final int[] ATTR_SET_115 = {16842960, 16842994, 16842995};
    public static final int[] ATTR_SET_116 = {16842927, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130968787, 2130968788, 2130968830, 2130968831, 2130969184, 2130969185};
    public static final int[] ATTR_SET_117 = {2130968703, 2130968999, 2130969038};
    public static final int[] ATTR_SET_118 = {2130968702, 2130968998};
    public static final int[] ATTR_SET_119 = {2130969039};
    public static final int[] ATTR_SET_12 = {16843033, 2130969094, 2130969153, 2130969154};
    public static final int[] ATTR_SET_13 = {16843074, 2130969148, 2130969149, 2130969150};
    public static final int[] ATTR_SET_14 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTR_SET_15 = {16842804, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968743, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750, 2130968751, 2130968776, 2130968790, 2130968799, 2130968861, 2130968939, 2130969119, 2130969132};
    /**
     * ATTR_SET_16 is the largest array in the class. This class declares no position constants for
     * it, so any slot read from it has to be counted by position in this list.
     */
    public static final int[] ATTR_SET_16 = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968611, 2130968614, 2130968615, 2130968616, 2130968617, 2130968625, 2130968651, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968665, 2130968666, 2130968673, 2130968674, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968716, 2130968728, 2130968729, 2130968730, 2130968735, 2130968737, 2130968753, 2130968754, 2130968756, 2130968757, 2130968758, 2130968828, 2130968840, 2130968940, 2130968941, 2130968942, 2130968943, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130969010, 2130969011, 2130969012, 2130969015, 2130969017, 2130969024, 2130969025, 2130969026, 2130969027, 2130969049, 2130969051, 2130969052, 2130969053, 2130969091, 2130969092, 2130969116, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969167, 2130969168, 2130969169, 2130969170, 2130969187, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199};
    public static final int[] ATTR_SET_17 = {2130968624};
    /**
     * ATTR_SET_18, ATTR_SET_20 and ATTR_SET_89 have identical one-element contents but are three
     * separate array objects, each with its own INDEX_0 constant.
     */
    public static final int[] ATTR_SET_18 = {2130968763};
    public static final int[] ATTR_SET_19 = {2130968635, 2130968636};
    public static final int[] ATTR_SET_2 = {2130968640, 2130968641, 2130968642, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968723, 2130968733, 2130968734, 2130968759, 2130968814, 2130968815, 2130968828, 2130968829, 2130968834, 2130968844, 2130968853, 2130968956, 2130968995, 2130969016, 2130969020, 2130969021, 2130969108, 2130969112, 2130969155, 2130969165};
    public static final int[] ATTR_SET_20 = {2130968763};
    public static final int[] ATTR_SET_21 = {2130968842, 2130968843, 2130969118};
    public static final int[] ATTR_SET_22 = {2130968618};
    public static final int[] ATTR_SET_23 = {2130968705, 2130968762, 2130968808, 2130968979, 2130968980, 2130968981};
    public static final int[] ATTR_SET_24 = {2130968720, 2130968722};
    public static final int[] ATTR_SET_25 = {2130968718, 2130968719, 2130968721, 2130968722};
    public static final int[] ATTR_SET_26 = {2130968720, 2130968721, 2130968722};
    public static final int[] ATTR_SET_27 = {2130968675, 2130968676, 2130968677, 2130968678, 2130968679};
    public static final int[] ATTR_SET_28 = {2130968680, 2130968681, 2130968682, 2130968683};
    /**
     * ATTR_SET_29 is ATTR_SET_28 with two more ids appended, so it can be passed where both the
     * shared four slots and the extra two are needed.
     */
    public static final int[] ATTR_SET_29 = {2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968763};
    public static final int[] ATTR_SET_3 = {16842931};
    public static final int[] ATTR_SET_30 = {2130968652};
    public static final int[] ATTR_SET_31 = {16843173, 16843551, 2130968619};
    public static final int[] ATTR_SET_32 = {16843015, 2130968661, 2130968667, 2130968668};
    public static final int[] ATTR_SET_33 = {16842948, 16843039, 16843040, 16843071, 16843072, 2130968646, 2130968647, 2130968672, 2130968706, 2130968707, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968929};
    public static final int[] ATTR_SET_34 = {2130968708, 2130968760};
    /**
     * The long run of 21309688xx ids here repeats ids from ATTR_SET_33. They sit at different
     * positions because ATTR_SET_35 has more ids in front of them, so positions in one array do
     * not transfer to the other.
     */
    public static final int[] ATTR_SET_35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968646, 2130968647, 2130968672, 2130968707, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916};
    public static final int[] ATTR_SET_36 = {2130968860, 2130969102};
    public static final int[] ATTR_SET_37 = {16842931, 2130968864, 2130968865, 2130968866, 2130968908, 2130968918, 2130968919};
    public static final int[] ATTR_SET_38 = {2130968786, 2130969138, 2130969180};
    public static final int[] ATTR_SET_39 = {2130969141, 2130969147};
    public static final int[] ATTR_SET_4 = {16843071};
    public static final int[] ATTR_SET_40 = {2130968622, 2130968623, 2130968645, 2130968689, 2130968747, 2130968805, 2130969090, 2130969140};
    public static final int[] ATTR_SET_41 = {2130968847, 2130968848};
    public static final int[] ATTR_SET_42 = {16843087};
    public static final int[] ATTR_SET_43 = {2130969098, 2130969100, 2130969101};
    public static final int[] ATTR_SET_44 = {2130968650, 2130968854, 2130969085};
    public static final int[] ATTR_SET_45 = {2130968978};
    public static final int[] ATTR_SET_46 = {2130968764, 2130968765, 2130968766};
    public static final int[] ATTR_SET_47 = {2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797};
    public static final int[] ATTR_SET_48 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968789, 2130968798, 2130968799, 2130968800, 2130969175};
    public static final int[] ATTR_SET_49 = {16842755, 16842960, 16842961};
    /**
     * ATTR_SET_5 is empty, and no position constant points into it. A lookup with it yields no
     * slots, so any index read against its result would be out of range.
     */
    public static final int[] ATTR_SET_5 = new int[0];
    public static final int[] ATTR_SET_50 = {16842755, 16842961};
    public static final int[] ATTR_SET_51 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTR_SET_52 = {16843173, 16844052};
    public static final int[] ATTR_SET_53 = {2130968669, 2130968738, 2130968770, 2130968955, 2130969046, 2130969087, 2130969130};
    public static final int[] ATTR_SET_54 = {2130968807, 2130968833, 2130968997, 2130969037, 2130969105, 2130969186};
    public static final int[] ATTR_SET_55 = {16842930, 16843049, 2130968817, 2130968819, 2130968820, 2130968823, 2130968824, 2130968825};
    public static final int[] ATTR_SET_56 = {2130969097, 2130969099};
    /**
     * ATTR_SET_57 has four entries, and positions 0 to 3 are all named. Its last two entries equal
     * ATTR_SET_112.
     */
    public static final int[] ATTR_SET_57 = {2130968637, 2130968964, 2130969045, 2130969183};
    public static final int[] ATTR_SET_58 = {2130968801, 2130968802, 2130968803, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968855, 2130968856, 2130968857, 2130968858, 2130968986};
    public static final int[] ATTR_SET_59 = {2130969044};
    public static final int[] ATTR_SET_6 = {2130968640, 2130968641, 2130968686, 2130968814, 2130969112, 2130969165};
    public static final int[] ATTR_SET_60 = {2130968938, 2130969013, 2130969014};
    public static final int[] ATTR_SET_61 = {16842948};
    public static final int[] ATTR_SET_62 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968734, 2130968736, 2130968987, 2130969082};
    public static final int[] ATTR_SET_63 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTR_SET_64 = {16843436, 16843437};
    public static final int[] ATTR_SET_65 = {16843087};
    public static final int[] ATTR_SET_66 = {2130968963, 2130968983, 2130968989, 2130969134};
    /**
     * ATTR_SET_67 is ATTR_SET_66 without its first id, so position i+1 in ATTR_SET_66 names the
     * same id as position i here. For example, 2130969134 is at 3 in ATTR_SET_66 and at 2 in
     * ATTR_SET_67.
     */
    public static final int[] ATTR_SET_67 = {2130968983, 2130968989, 2130969134};
    public static final int[] ATTR_SET_68 = {2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975};
    public static final int[] ATTR_SET_69 = {2130968984};
    public static final int[] ATTR_SET_7 = {2130968769, 2130968849};
    public static final int[] ATTR_SET_70 = {2130968700, 2130968701, 2130969089, 2130969133, 2130969136, 2130969137, 2130969176, 2130969177, 2130969178, 2130969179};
    public static final int[] ATTR_SET_71 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTR_SET_72 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968610, 2130968620, 2130968709, 2130968835, 2130968836, 2130969000, 2130969080, 2130969171};
    public static final int[] ATTR_SET_73 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969018, 2130969106};
    public static final int[] ATTR_SET_74 = {2130968629, 2130968724, 2130968725, 2130968726, 2130968767, 2130968768, 2130968839, 2130968841, 2130968851};
    public static final int[] ATTR_SET_75 = {2130969002, 2130969003, 2130969004, 2130969005, 2130969040, 2130969041, 2130969042, 2130969043};
    public static final int[] ATTR_SET_76 = {2130968626, 2130968670, 2130968731, 2130968985, 2130968996, 2130969104};
    /**
     * ATTR_SET_77 adds 2130969200 at the end and swaps position 1 compared with ATTR_SET_76;
     * positions 0 and 2 to 5 hold the same ids in both.
     */
    public static final int[] ATTR_SET_77 = {2130968626, 2130968628, 2130968731, 2130968985, 2130968996, 2130969104, 2130969200};
    public static final int[] ATTR_SET_78 = {2130968845, 2130968846};
    public static final int[] ATTR_SET_79 = {2130968917, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936};
    public static final int[] ATTR_SET_8 = {16842994, 2130968663, 2130968664, 2130968944, 2130968945, 2130968991, 2130969084, 2130969086};
    public static final int[] ATTR_SET_80 = {2130969081, 2130969181, 2130969182};
    public static final int[] ATTR_SET_81 = {16843126, 16843465, 2130969001};
    public static final int[] ATTR_SET_82 = {2130969096};
    public static final int[] ATTR_SET_83 = {2130968992, 2130969050, 2130969135};
    public static final int[] ATTR_SET_84 = {2130968775};
    public static final int[] ATTR_SET_85 = {2130969006, 2130969009};
    public static final int[] ATTR_SET_86 = {16842948, 16842993, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968863, 2130969030, 2130969088, 2130969095};
    public static final int[] ATTR_SET_87 = {2130968638, 2130968639, 2130968671, 2130969028, 2130969029, 2130969032, 2130969033, 2130969036, 2130969131};
    public static final int[] ATTR_SET_88 = {2130968804, 2130968965, 2130969189};
    public static final int[] ATTR_SET_89 = {2130968763};
    public static final int[] ATTR_SET_9 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTR_SET_90 = {16842970, 16843039, 16843296, 16843364, 2130968685, 2130968704, 2130968727, 2130968806, 2130968837, 2130968862, 2130969022, 2130969023, 2130969047, 2130969048, 2130969107, 2130969113, 2130969188};
    public static final int[] ATTR_SET_91 = {2130968665, 2130969109, 2130969162};
    public static final int[] ATTR_SET_92 = {2130969056, 2130969057, 2130969058, 2130969059, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969075, 2130969077, 2130969078, 2130969079};
    public static final int[] ATTR_SET_93 = {2130969054, 2130969055, 2130969060, 2130969067, 2130969072, 2130969076};
    public static final int[] ATTR_SET_94 = {2130968732, 2130968739, 2130968740, 2130968741, 2130968742, 2130968761};
    public static final int[] ATTR_SET_95 = {16842930, 16843126, 16843131, 16843362, 2130969016};
    /**
     * ATTR_SET_96 has the same six ids in the same order as ATTR_SET_9, so any position valid for
     * one picks the same id in the other, although the two are distinct array objects.
     */
    public static final int[] ATTR_SET_96 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTR_SET_97 = {16843161};
    public static final int[] ATTR_SET_98 = {2130968648, 2130968649, 2130969103};
    public static final int[] ATTR_SET_99 = {16843044, 16843045, 16843074, 2130969083, 2130969093, 2130969114, 2130969115, 2130969117, 2130969143, 2130969144, 2130969145, 2130969172, 2130969173, 2130969174};

    // Styleables read by callers under their own names, pointed at R.
    public static final int[] AutoFrameLayout = R.styleable.AutoFrameLayout;
    /**
     * The fields from here on copy their values from R.styleable when this class initializes. Each
     * array field refers to the very array object held in R rather than a copy, and each int field
     * is a position into the array declared just above it. AutoFrameLayout_clipToFirstChild
     * belongs with the AutoFrameLayout array.
     */
    public static final int AutoFrameLayout_clipToFirstChild = R.styleable.AutoFrameLayout_clipToFirstChild;
    /**
     * HorizontalScrollGridView has four position fields. Each must be used against the TypedArray
     * obtained with this same array, not with another styleable.
     */
    public static final int[] HorizontalScrollGridView = R.styleable.HorizontalScrollGridView;
    public static final int HorizontalScrollGridView_autoMeasureOnce = R.styleable.HorizontalScrollGridView_autoMeasureOnce;
    public static final int HorizontalScrollGridView_enableScrollState = R.styleable.HorizontalScrollGridView_enableScrollState;
    public static final int HorizontalScrollGridView_scrollPxPerFrame = R.styleable.HorizontalScrollGridView_scrollPxPerFrame;
    public static final int HorizontalScrollGridView_useFrameLock = R.styleable.HorizontalScrollGridView_useFrameLock;
    /**
     * LightAnimView's three position fields read slots from a TypedArray obtained with this
     * LightAnimView array.
     */
    public static final int[] LightAnimView = R.styleable.LightAnimView;
    public static final int LightAnimView_animateOnPress = R.styleable.LightAnimView_animateOnPress;
    public static final int LightAnimView_animateOnSelect = R.styleable.LightAnimView_animateOnSelect;
    public static final int LightAnimView_lightSrc = R.styleable.LightAnimView_lightSrc;
    /**
     * NinePatchFrameLayout and NinePatchTextButton both expose attrFlag, clipParents, ninePatch,
     * stretch and zoomScale positions. Nothing shown ties the two arrays' layouts together, so
     * read each styleable only through its own prefixed fields.
     */
    public static final int[] NinePatchFrameLayout = R.styleable.NinePatchFrameLayout;
    public static final int NinePatchFrameLayout_adjustParents = R.styleable.NinePatchFrameLayout_adjustParents;
    public static final int NinePatchFrameLayout_attrFlag = R.styleable.NinePatchFrameLayout_attrFlag;
    public static final int NinePatchFrameLayout_clipParents = R.styleable.NinePatchFrameLayout_clipParents;
    public static final int NinePatchFrameLayout_ninePatch = R.styleable.NinePatchFrameLayout_ninePatch;
    public static final int NinePatchFrameLayout_stretch = R.styleable.NinePatchFrameLayout_stretch;
    public static final int NinePatchFrameLayout_zoomScale = R.styleable.NinePatchFrameLayout_zoomScale;
    /**
     * NinePatchTextButton adds boundAnimation and zoomWhenFocused, which NinePatchFrameLayout
     * lacks; adjustParents exists only on the frame layout side.
     */
    public static final int[] NinePatchTextButton = R.styleable.NinePatchTextButton;
    public static final int NinePatchTextButton_attrFlag = R.styleable.NinePatchTextButton_attrFlag;
    public static final int NinePatchTextButton_boundAnimation = R.styleable.NinePatchTextButton_boundAnimation;
    public static final int NinePatchTextButton_clipParents = R.styleable.NinePatchTextButton_clipParents;
    public static final int NinePatchTextButton_ninePatch = R.styleable.NinePatchTextButton_ninePatch;
    public static final int NinePatchTextButton_stretch = R.styleable.NinePatchTextButton_stretch;
    public static final int NinePatchTextButton_zoomScale = R.styleable.NinePatchTextButton_zoomScale;
    public static final int NinePatchTextButton_zoomWhenFocused = R.styleable.NinePatchTextButton_zoomWhenFocused;
    /**
     * StickyHeaderContainer's three position fields keep the lowercase, underscore-separated
     * attribute names exactly as R spells them after the prefix.
     */
    public static final int[] StickyHeaderContainer = R.styleable.StickyHeaderContainer;
    public static final int StickyHeaderContainer_sticky_default_height = R.styleable.StickyHeaderContainer_sticky_default_height;
    public static final int StickyHeaderContainer_sticky_dynamic_background = R.styleable.StickyHeaderContainer_sticky_dynamic_background;
    public static final int StickyHeaderContainer_sticky_region_bound = R.styleable.StickyHeaderContainer_sticky_region_bound;
    /**
     * TVAdView's two position fields, adSlot and layoutId, index into a TypedArray obtained with
     * the TVAdView array.
     */
    public static final int[] TVAdView = R.styleable.TVAdView;
    public static final int TVAdView_adSlot = R.styleable.TVAdView_adSlot;
    public static final int TVAdView_layoutId = R.styleable.TVAdView_layoutId;
    /**
     * TVSeekBar exposes thumbHeight and thumbWidth positions, each tied to this TVSeekBar array.
     */
    public static final int[] TVSeekBar = R.styleable.TVSeekBar;
    public static final int TVSeekBar_thumbHeight = R.styleable.TVSeekBar_thumbHeight;
    public static final int TVSeekBar_thumbWidth = R.styleable.TVSeekBar_thumbWidth;
    /**
     * VMTXHorizontalScrollView's three position fields cover its focus-rectangle and left and
     * right padding attributes, all within this array.
     */
    public static final int[] VMTXHorizontalScrollView = R.styleable.VMTXHorizontalScrollView;
    public static final int VMTXHorizontalScrollView_focusRectMiniEdge = R.styleable.VMTXHorizontalScrollView_focusRectMiniEdge;
    public static final int VMTXHorizontalScrollView_leftFocusPadding = R.styleable.VMTXHorizontalScrollView_leftFocusPadding;
    public static final int VMTXHorizontalScrollView_rightFocusPadding = R.styleable.VMTXHorizontalScrollView_rightFocusPadding;
    /**
     * VerticalRowView has a single position field here, itemHorizontalSpacing.
     */
    public static final int[] VerticalRowView = R.styleable.VerticalRowView;
    public static final int VerticalRowView_itemHorizontalSpacing = R.styleable.VerticalRowView_itemHorizontalSpacing;
    /**
     * Here the R field name loses its clippingGridAttrs_ prefix, so clipItemCountAttr is a
     * position into the clippingGridAttrs array declared on the next line. Declaring the position
     * before its array has no effect, since both values come straight from R.
     */
    public static final int clipItemCountAttr = R.styleable.clippingGridAttrs_clipItemCountAttr;
    public static final int[] clippingGridAttrs = R.styleable.clippingGridAttrs;
    /**
     * dynamicViewAttrs is paired with two unprefixed position fields, layoutResourceAttr and
     * viewIdAttr. Both index into this array's TypedArray and take their values from the
     * dynamicViewAttrs_ fields in R.
     */
    public static final int[] dynamicViewAttrs = R.styleable.dynamicViewAttrs;
    public static final int layoutResourceAttr = R.styleable.dynamicViewAttrs_layoutResourceAttr;
    /**
     * viewIdAttr copies R.styleable.dynamicViewAttrs_viewIdAttr; like layoutResourceAttr, it is
     * meaningful only against a lookup made with dynamicViewAttrs.
     */
    public static final int viewIdAttr = R.styleable.dynamicViewAttrs_viewIdAttr;
}
