/*
 * Defines a closed set of component layout types as static constants. Each constant is built
 * through the private constructor from a position index, a numeric type ID and a display label.
 * The constructor stores each new constant into the shared static typesByIndex table at its index,
 * so the table fills up during class initialization in declaration order. The indices run 0 to 125
 * with no gaps. The type ID is a separate value that skips some numbers and does not follow the
 * index order for every constant. toString returns the label, which for most constants matches the
 * field name.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

//控件类型的枚举ID
public final class ComponentType implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * Lookup table of the constants by index; its 126 slots match indices 0 to 125 below. It must
     * stay declared above the constants. Static initializers run in textual order, so if it came
     * later it would still be null when the first constructor call stores into it, and class
     * initialization would fail.
     */
    static private ComponentType[] typesByIndex = new ComponentType[126];

    /**
     * The numeric type ID is kept apart from the index and often differs from it. For example,
     * CT_2GRID_VIP_INFO has index 11 and ID 12, and CT_HEADER has index 120 and ID 10000, so the
     * two values cannot stand in for each other.
     */
    private int typeId;

    /**
     * Registers the new instance in typesByIndex under index. A repeated index quietly replaces
     * the earlier constant in the table, though both static fields keep their own instances.
     * Because the constructor is private, only the constants declared in this class call it.
     */
    private ComponentType(int index, int typeId, String label) {
        this.label = label;
        this.typeId = typeId;
        typesByIndex[index] = this;
    }

    /**
     * Returns the label rather than the field name or the type ID.
     */
    public String toString() {
        return this.label;
    }

    /**
     * Instance field initializers run before the constructor body, so this empty string is
     * replaced by the label passed to the constructor for every constant, even though the
     * declaration appears after the constructor.
     */
    private String label = new String();

    /**
     * From CT_ERROR at index 0 through CT_1GRID_W854H480 at index 10, the index and the ID are
     * equal.
     */
    public static final ComponentType CT_ERROR = new ComponentType(0, 0, "CT_ERROR");
    public static final ComponentType CT_1GRID_W556H312 = new ComponentType(1, 1, "CT_1GRID_W556H312");
    public static final ComponentType CT_1GRID_W556TH40PH312TH224 = new ComponentType(2, 2, "CT_1GRID_W556TH40PH312TH224");
    public static final ComponentType CT_1GRID_W556PH312TH148 = new ComponentType(3, 3, "CT_1GRID_W556PH312TH148");
    public static final ComponentType CT_1GRID_W556H260 = new ComponentType(4, 4, "CT_1GRID_W556H260");
    public static final ComponentType CT_1GRID_W408H364 = new ComponentType(5, 5, "CT_1GRID_W408H364");
    public static final ComponentType CT_1GRID_W408H230 = new ComponentType(6, 6, "CT_1GRID_W408H230");
    public static final ComponentType CT_1GRID_W408PH230TH96 = new ComponentType(7, 7, "CT_1GRID_W408PH230TH96");
    public static final ComponentType CT_1GRID_W260PH364TH96 = new ComponentType(8, 8, "CT_1GRID_W260PH364TH96");
    public static final ComponentType CT_1GRID_W260H260 = new ComponentType(9, 9, "CT_1GRID_W260H260");
    public static final ComponentType CT_1GRID_W854H480 = new ComponentType(10, 10, "CT_1GRID_W854H480");
    /**
     * This is the first place the index and ID diverge. No constant uses ID 11, so from here the
     * ID runs one above the index: index 11 has ID 12, and index 12 has ID 13.
     */
    public static final ComponentType CT_2GRID_VIP_INFO = new ComponentType(11, 12, "CT_2GRID_VIP_INFO");
    public static final ComponentType CT_1GRID_ACCOUNT_INFO = new ComponentType(12, 13, "CT_1GRID_ACCOUNT_INFO");
    public static final ComponentType CT_1GRID_W852H96 = new ComponentType(13, 14, "CT_1GRID_W852H96");
    public static final ComponentType CT_1GRID_W1740H96 = new ComponentType(14, 15, "CT_1GRID_W1740H96");
    public static final ComponentType CT_1GRID_W260H96 = new ComponentType(15, 16, "CT_1GRID_W260H96");
    public static final ComponentType CT_1GRID_W260H72 = new ComponentType(16, 17, "CT_1GRID_W260H72");
    /**
     * The ID skips from 17 to 20 here. IDs 18 and 19 go to CT_1GRID_W260H292 and
     * CT_2GRID_W260PH260TH63_W260TH96, further down at indices 24 and 25.
     */
    public static final ComponentType CT_1GRID_W260PH364TH48TH168 = new ComponentType(17, 20, "CT_1GRID_W260PH364TH48TH168");
    public static final ComponentType CT_4GRID_3W852H200_1W852H100 = new ComponentType(18, 21, "CT_4GRID_3W852H200_1W852H100");
    public static final ComponentType CT_1GRID_W408H480 = new ComponentType(19, 22, "CT_1GRID_W408H480");
    public static final ComponentType CT_2GRID_2W408PH230TH96 = new ComponentType(20, 23, "CT_2GRID_2W408PH230TH96");
    /**
     * Index order and ID order cross here. Index 21 has ID 25, while the next constant at index 22
     * has ID 24, so sorting by index does not sort by ID.
     */
    public static final ComponentType CT_1GRID_W260H364 = new ComponentType(21, 25, "CT_1GRID_W260H364");
    public static final ComponentType CT_1GRID_W554H364 = new ComponentType(22, 24, "CT_1GRID_W554H364");
    public static final ComponentType CT_1GRID_W1150H364 = new ComponentType(23, 26, "CT_1GRID_W1150H364");
    /**
     * Index 24 has ID 18 and index 25 has ID 19. Both IDs are lower than those of the constants
     * declared just before them.
     */
    public static final ComponentType CT_1GRID_W260H292 = new ComponentType(24, 18, "CT_1GRID_W260H292");
    public static final ComponentType CT_2GRID_W260PH260TH63_W260TH96 = new ComponentType(25, 19, "CT_2GRID_W260PH260TH63_W260TH96");
    /**
     * From index 26 with ID 27, the ID again runs exactly one above the index, up to index 90 with
     * ID 91.
     */
    public static final ComponentType CT_1GRID_W260PH260TH63 = new ComponentType(26, 27, "CT_1GRID_W260PH260TH63");
    public static final ComponentType CT_1GRID_W1296H680 = new ComponentType(27, 28, "CT_1GRID_W1296H680");
    public static final ComponentType CT_1GRID_W1920H480 = new ComponentType(28, 29, "CT_1GRID_W1920H480");
    public static final ComponentType CT_1GRID_W852H260 = new ComponentType(29, 30, "CT_1GRID_W852H260");
    public static final ComponentType CT_1GRID_W852H364 = new ComponentType(30, 31, "CT_1GRID_W852H364");
    public static final ComponentType CT_1GRID_W1740H160 = new ComponentType(31, 32, "CT_1GRID_W1740H160");
    public static final ComponentType CT_1GRID_W260H164 = new ComponentType(32, 33, "CT_1GRID_W260H164");
    public static final ComponentType CT_1GRID_W408PH230TH238 = new ComponentType(33, 34, "CT_1GRID_W408PH230TH238");
    public static final ComponentType CT_1GRID_W1450H480 = new ComponentType(34, 35, "CT_1GRID_W1450H480");
    public static final ComponentType CT_1GRID_W408H408 = new ComponentType(35, 36, "CT_1GRID_W408H408");
    public static final ComponentType CT_2GRID_HEADER = new ComponentType(36, 37, "CT_2GRID_HEADER");
    public static final ComponentType CT_1GRID_BOTTOM = new ComponentType(37, 38, "CT_1GRID_BOTTOM");
    public static final ComponentType CT_1GRID_W1920H600 = new ComponentType(38, 39, "CT_1GRID_W1920H600");
    public static final ComponentType CT_2GRID_W408H363_W408H80 = new ComponentType(39, 40, "CT_2GRID_W408H363_W408H80");
    public static final ComponentType CT_1GRID_W854H480_TH36 = new ComponentType(40, 41, "CT_1GRID_W854H480_TH36");
    public static final ComponentType CT_3GRID_W408H136_W408H136_W408H136 = new ComponentType(41, 42, "CT_3GRID_W408H136_W408H136_W408H136");
    public static final ComponentType CT_1GRID_W556H72 = new ComponentType(42, 43, "CT_1GRID_W556H72");
    public static final ComponentType CT_1GRID_W852H364_ACCOUNT = new ComponentType(43, 44, "CT_1GRID_W852H364_ACCOUNT");
    public static final ComponentType CT_1GRID_W556H96 = new ComponentType(44, 45, "CT_1GRID_W556H96");
    public static final ComponentType CT_1GRID_W408H97 = new ComponentType(45, 46, "CT_1GRID_W408H97");
    public static final ComponentType CT_1GRID_W852H496 = new ComponentType(46, 47, "CT_1GRID_W852H496");
    public static final ComponentType CT_2GRID_W260PH260TH32_W260TH56 = new ComponentType(47, 48, "CT_2GRID_W260PH260TH32_W260TH56");
    public static final ComponentType CT_1GRID_W220H56 = new ComponentType(48, 49, "CT_1GRID_W220H56");
    public static final ComponentType CT_1GRID_W260H56 = new ComponentType(49, 50, "CT_1GRID_W260H56");
    public static final ComponentType CT_1GRID_W1920H36 = new ComponentType(50, 51, "CT_1GRID_W1920H36");
    public static final ComponentType CT_1GRID_W260PH260TH32 = new ComponentType(51, 52, "CT_1GRID_W260PH260TH32");
    public static final ComponentType CT_1GRID_W186H186TH28 = new ComponentType(52, 53, "CT_1GRID_W186H186TH28");
    public static final ComponentType CT_1GRID_W408H424 = new ComponentType(53, 54, "CT_1GRID_W408H424");
    public static final ComponentType CT_1GRID_W1296H690 = new ComponentType(54, 55, "CT_1GRID_W1296H690");
    /**
     * The label uses a lower-case x, unlike the field name. toString returns the label, so for
     * this constant its output differs from the field name in that one letter.
     */
    public static final ComponentType CT_1GRID_W556X280 = new ComponentType(55, 56, "CT_1GRID_W556x280");
    public static final ComponentType CT_1GRID_W1360H480 = new ComponentType(56, 57, "CT_1GRID_W1360H480");
    public static final ComponentType CT_2GRID_2W408H230 = new ComponentType(57, 58, "CT_2GRID_2W408H230");
    public static final ComponentType CT_1GRID_W260H230 = new ComponentType(58, 59, "CT_1GRID_W260H230");
    public static final ComponentType CT_1GRID_W1740H364 = new ComponentType(59, 60, "CT_1GRID_W1740H364");

    public static final ComponentType CT_1GRID_W438H192 = new ComponentType(60, 61, "CT_1GRID_W438H192");
    public static final ComponentType CT_1GRID_W1920H1080 = new ComponentType(61, 62, "CT_1GRID_W1920H1080");
    public static final ComponentType CT_1GRID_W556H146 = new ComponentType(62, 63, "CT_1GRID_W556H146");
    public static final ComponentType CT_1GRID_W852H616 = new ComponentType(63, 64, "CT_1GRID_W852H616");
    public static final ComponentType CT_3GRID_H648 = new ComponentType(64, 65, "CT_3GRID_H648");
    public static final ComponentType CT_1GRID_W1740H400 = new ComponentType(65, 66, "CT_1GRID_W1740H400");
    public static final ComponentType CT_2GRID_W852H580 = new ComponentType(66, 67, "CT_2GRID_W852H580");
    public static final ComponentType CT_1GRID_W852H160 = new ComponentType(67, 68, "CT_1GRID_W852H160");
    public static final ComponentType CT_1GRID_W408H156 = new ComponentType(68, 69, "CT_1GRID_W408H156");
    public static final ComponentType CT_1GRID_W408H288 = new ComponentType(69, 70, "CT_1GRID_W408H288");
    public static final ComponentType CT_1GRID_W852H480 = new ComponentType(70, 71, "CT_1GRID_W852H480");
    public static final ComponentType CT_1GRID_W852H248 = new ComponentType(71, 72, "CT_1GRID_W852H248");
    public static final ComponentType CT_1GRID_W1920H630 = new ComponentType(72, 73, "CT_1GRID_W1920H630");
    public static final ComponentType CT_2GRID_W852H288_W852H156 = new ComponentType(73, 74, "CT_2GRID_W852H288_W852H156");
    public static final ComponentType CT_1GRID_W556H426_W360H72 = new ComponentType(74, 75, "CT_1GRID_W556H426_W360H72");
    public static final ComponentType CT_1GRID_W1740H576 = new ComponentType(75, 76, "CT_1GRID_W1740H576");
    public static final ComponentType CT_1GRID_W1920H280 = new ComponentType(76, 77, "CT_1GRID_W1920H280");
    public static final ComponentType CT_2GRID_W408H115_W408H115 = new ComponentType(77, 78, "CT_2GRID_W408H115_W408H115");
    public static final ComponentType CT_1GRID_W1000H490 = new ComponentType(78, 79, "CT_1GRID_W1000H490");
    public static final ComponentType CT_1GRID_W768H180 = new ComponentType(79, 80, "CT_1GRID_W768H180");
    public static final ComponentType CT_1GRID_W569H160 = new ComponentType(80, 81, "CT_1GRID_W569H160");
    public static final ComponentType CT_1GRID_W194H160 = new ComponentType(81, 82, "CT_1GRID_W194H160");
    public static final ComponentType CT_1GRID_W240H72 = new ComponentType(82, 83, "CT_1GRID_W240H72");

    public static final ComponentType CT_1GRID_W852H432 = new ComponentType(83, 84, "CT_1GRID_W852H432");
    public static final ComponentType CT_3GRID_W852H92_W408H386_W408H386 = new ComponentType(84, 85, "CT_3GRID_W852H92_W408H386_W408H386");
    public static final ComponentType CT_1GRID_W852H478 = new ComponentType(85, 86, "CT_1GRID_W852H478");
    public static final ComponentType CT_1GRID_W556H364 = new ComponentType(86, 87, "CT_1GRID_W556H364");
    public static final ComponentType CT_1GRID_W1740H630 = new ComponentType(87, 88, "CT_1GRID_W1740H630");
    public static final ComponentType CT_2GRID_W408H290 = new ComponentType(88, 89, "CT_2GRID_W408H290");
    public static final ComponentType CT_1GRID_W160H312 = new ComponentType(89, 90, "CT_1GRID_W160H312");
    public static final ComponentType CT_2GRID_W376H210 = new ComponentType(90, 91, "CT_2GRID_W376H210");
    /**
     * The ID jumps from 91 to 95, so IDs 92 to 94 are not used by any constant. From here the ID
     * runs four above the index: index 92 has ID 96, and so on up to index 119 with ID 123.
     */
    public static final ComponentType CT_2GRID_ACCOUNT_INFO = new ComponentType(91, 95, "CT_2GRID_ACCOUNT_INFO");

    public static final ComponentType CT_1GRID_W260H428 = new ComponentType(92, 96, "CT_1GRID_W260H428");
    public static final ComponentType CT_1GRID_W556H314 = new ComponentType(93, 97, "CT_1GRID_W556H314");
    public static final ComponentType CT_1GRID_W852H230 = new ComponentType(94, 98, "CT_1GRID_W852H230");
    public static final ComponentType CT_1GRID_W184H254 = new ComponentType(95, 99, "CT_1GRID_W184H254");
    public static final ComponentType CT_1GRID_COVER_DETAIL_HEADER = new ComponentType(96, 100, "CT_1GRID_COVER_DETAIL_HEADER");
    public static final ComponentType CT_1GRID_LIVE_DETAIL_HEADER = new ComponentType(97, 101, "CT_1GRID_LIVE_DETAIL_HEADER");
    public static final ComponentType CT_1GRID_DETAIL_SELECTION = new ComponentType(98, 102, "CT_1GRID_DETAIL_SELECTION");
    public static final ComponentType CT_1GRID_SELF_ADAPTION = new ComponentType(99, 103, "CT_1GRID_SELF_ADAPTION");
    public static final ComponentType CT_1GRID_STAR_DETAIL_HEADER = new ComponentType(100, 104, "CT_1GRID_STAR_DETAIL_HEADER");
    public static final ComponentType CT_1GRID_STAR_DETAIL_PROFILE = new ComponentType(101, 105, "CT_1GRID_STAR_DETAIL_PROFILE");
    public static final ComponentType CT_1GRID_DETAIL_TIPS = new ComponentType(102, 106, "CT_1GRID_DETAIL_TIPS");
    public static final ComponentType CT_1GRID_W852H187 = new ComponentType(103, 107, "CT_1GRID_W852H187");
    public static final ComponentType CT_6GRID_SHORT_VIDEO_FEEDS = new ComponentType(104, 108, "CT_6GRID_SHORT_VIDEO_FEEDS");
    public static final ComponentType CT_1GRID_COVER_DETAIL_HEADER_KNOWLEDGE = new ComponentType(105, 109, "CT_1GRID_COVER_DETAIL_HEADER_KNOWLEDGE");
    public static final ComponentType CT_1_BIG_GRID_AND_N_SMALL_GRID_SHORT_WITH_LONG_FEEDS = new ComponentType(106, 110, "CT_1_BIG_GRID_AND_N_SMALL_GRID_SHORT_WITH_LONG_FEEDS");
    // 频道
    public static final ComponentType CT_1GRID_CHANNEL_BASE_INFO = new ComponentType(107, 111, "CT_1GRID_CHANNEL_BASE_INFO");
    public static final ComponentType CT_1GRID_CHANNEL_INTRO = new ComponentType(108, 112, "CT_1GRID_CHANNEL_INTRO");
    public static final ComponentType CT_1GRID_CHANNEL_HIGH_VID = new ComponentType(109, 113, "CT_1GRID_CHANNEL_HIGH_VID");
    public static final ComponentType CT_1GRID_CHANNEL_PHOTO = new ComponentType(110, 114, "CT_1GRID_CHANNEL_PHOTO");
    // 明星详情页
    public static final ComponentType CT_1GRID_STAR_INFO = new ComponentType(111, 115, "CT_1GRID_STAR_INFO");
    public static final ComponentType CT_1GRID_STAR_INTRO = new ComponentType(112, 116, "CT_1GRID_STAR_INTRO");
    public static final ComponentType CT_1GRID_HALF_SCREEN_CHASE_CID = new ComponentType(113, 117, "CT_1GRID_HALF_SCREEN_CHASE_CID");
    public static final ComponentType CT_1GRID_HALF_SCREEN_CHASE_NO_CID = new ComponentType(114, 118, "CT_1GRID_HALF_SCREEN_CHASE_NO_CID");
    public static final ComponentType CT_1GRID_HALF_SCREEN_MY_CHASE = new ComponentType(115, 119, "CT_1GRID_HALF_SCREEN_MY_CHASE");
    public static final ComponentType CT_1GRID_HALF_SCREEN_CHASE_COMMON_FUNC_COMPONENT_NO_GAP = new ComponentType(116, 120, "CT_1GRID_HALF_SCREEN_CHASE_COMMON_FUNC_COMPONENT_NO_GAP");
    public static final ComponentType CT_1GRID_LIVE_LIST = new ComponentType(117, 121, "CT_1GRID_LIVE_LIST");
    public static final ComponentType CT_1GRID_PLAY_MENU = new ComponentType(118, 122, "CT_1GRID_PLAY_MENU");
    public static final ComponentType CT_2GRID_W408H432 = new ComponentType(119, 123, "CT_2GRID_W408H432");

    //vip购买组件
    public static final ComponentType CT_HEADER = new ComponentType(120, 10000, "CT_HEADER");
    /**
     * The constants from CT_HEADER at index 120 onward use IDs from 10000 up, far beyond the size
     * of the 126-slot table. An ID can therefore never be used as a position in typesByIndex.
     */
    public static final ComponentType CT_PRICE_PACKAGES = new ComponentType(121, 10001, "CT_PRICE_PACKAGES");
    public static final ComponentType CT_PRICE_BUTTON = new ComponentType(122, 10002, "CT_PRICE_BUTTON");
    public static final ComponentType CT_PACKAGE_CARDS = new ComponentType(123, 10003, "CT_PACKAGE_CARDS");
    public static final ComponentType CT_VIP_RIGHTS = new ComponentType(124, 10004, "CT_VIP_RIGHTS");
    /**
     * Index 125 fills the last slot of typesByIndex. A further constant would need the array
     * enlarged, or its store would throw ArrayIndexOutOfBoundsException during class
     * initialization.
     */
    public static final ComponentType CT_VIP_WELFARE = new ComponentType(125, 10005, "CT_VIP_WELFARE");

}
