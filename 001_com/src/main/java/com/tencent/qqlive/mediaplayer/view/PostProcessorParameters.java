/*
 * Carries the settings for one video post-processing filter: which filter, one float parameter for
 * it, and a color-blindness type string. Integer filter codes come in through
 * transforInt2FilterType, which turns them into a FilterType. getFilterType turns the stored enum
 * back into its int code. For codes 0 to 23 the round trip returns the same number, and any other
 * code collapses to NONE, which is 0. The fields have no checks or locking, so each value is
 * exactly what the last setter call stored.
 */
package com.tencent.qqlive.mediaplayer.view;

public class PostProcessorParameters {
    private FilterType mFilterType = FilterType.NONE;
    private float mFilterFloatParam = 0.0f;
    private String mColorBlindnessType = TYPE_PROTANOPIA;

    /**
     * Each case maps code n to the constant whose value is n. For example, 12 gives
     * COLOR_BLINDNESS and 23 gives BEAUTIFY_3, while -1 or 24 fall to the default and give NONE.
     */
    public static FilterType transforInt2FilterType(int type) {
        FilterType result = FilterType.NONE;
        switch (type) {
            case 0:
                result = FilterType.NONE;
                break;
            case 1:
                result = FilterType.GRAYSCALE;
                break;
            case 2:
                result = FilterType.SOBEL_EDGE_DETECTION;
                break;
            case 3:
                result = FilterType.WHITE_BALANCE;
                break;
            case 4:
                result = FilterType.HAZE;
                break;
            case 5:
                result = FilterType.SHARPENESS;
                break;
            case 6:
                result = FilterType.CONTRAST;
                break;
            case 7:
                result = FilterType.SATURATION;
                break;
            case 8:
                result = FilterType.PIXELATION;
                break;
            case 9:
                result = FilterType.INVERT;
                break;
            case 10:
                result = FilterType.LOOKUP_AMATORKA;
                break;
            case 11:
                result = FilterType.BLEND_TWO_TEXTURE;
                break;
            case 12:
                result = FilterType.COLOR_BLINDNESS;
                break;
            case 13:
                result = FilterType.DALTONIZE;
                break;
            case 14:
                result = FilterType.DCPDEHAZE;
                break;
            case 15:
                result = FilterType.ADDBLEND;
                break;
            case 16:
                result = FilterType.MIXCANVAS;
                break;
            case 17:
                result = FilterType.SINGLECANVAS;
                break;
            case 18:
                result = FilterType.PBORECORDER;
                break;
            case 19:
                result = FilterType.BEAUTIFY;
                break;
            case 20:
                result = FilterType.DICHROMAT_LUT;
                break;
            case 21:
                result = FilterType.NATIVE_DALTONIZER;
                break;
            case 22:
                result = FilterType.BEAUTIFY_2;
                break;
            case 23:
                result = FilterType.BEAUTIFY_3;
                break;
            default:
                // An unknown code selects no filter instead of throwing, so a bad input code turns
                // filtering off.
                result = FilterType.NONE;
                break;
        }
        return result;
    }

    /**
     * These TYPE_ strings are the named choices for mColorBlindnessType, and PROTANOPIA is the
     * starting value. setColorBlindnessType does not check against them, so any string, including
     * null, is stored as given.
     */
    public static final String TYPE_PROTANOPIA = "PROTANOPIA";

    public static final String TYPE_DEUTERANOPIA = "DEUTERANOPIA";

    public static final String TYPE_TRITANOPIA = "TRITANOPIA";

    public static final String TYPE_DEFAULT = "DEFAULT";

    /**
     * Leaves the field defaults in place: filter NONE, float parameter 0.0f and color-blindness
     * type PROTANOPIA.
     */
    public PostProcessorParameters() {

    }

    /**
     * Each constant's value equals its position in the list, and transforInt2FilterType depends on
     * that numbering. A new constant also needs a matching case there, or its code maps to NONE.
     */
    public enum FilterType {
        NONE(0),
        GRAYSCALE(1),
        SOBEL_EDGE_DETECTION(2),
        WHITE_BALANCE(3),
        HAZE(4),
        SHARPENESS(5),
        CONTRAST(6),
        SATURATION(7),
        PIXELATION(8),
        INVERT(9),
        LOOKUP_AMATORKA(10),
        BLEND_TWO_TEXTURE(11),
        COLOR_BLINDNESS(12),
        DALTONIZE(13),
        DCPDEHAZE(14),
        ADDBLEND(15),
        MIXCANVAS(16),
        SINGLECANVAS(17),
        PBORECORDER(18),
        BEAUTIFY(19),
        DICHROMAT_LUT(20),
        NATIVE_DALTONIZER(21),
        BEAUTIFY_2(22),
        BEAUTIFY_3(23);


        private final int value;
        FilterType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The type must not be null, because getFilterType calls getValue on it.
     */
    public void setFilterType(FilterType type) {
        this.mFilterType = type;
    }

    public int getFilterType() {
        return mFilterType.getValue();
    }

    /**
     * Stored as given, with no range check; its meaning depends on the selected filter.
     */
    public void setFilterFloatParam(float param) {
        mFilterFloatParam = param;
    }

    public float getFilterFloatParam() {
        return mFilterFloatParam;
    }

    public void setColorBlindnessType(String type) {
        mColorBlindnessType = type;
    }

    public String getColorBlindnessType() {
        return mColorBlindnessType;
    }
}
