/*
 * Turns a converter family plus a type into a single int view type, and routes such an int back to
 * that family's converter. hasViewModel and getViewModelClass test the same ascending thresholds,
 * so a code belongs to the first band whose upper bound exceeds it. Zero means no type: the
 * encoders return it for rejected input, and both lookups refuse it first.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

/**
 * 按数值区间编码viewType：<1000为基础类型，2000、3000、5000、6000起为各类偏移，
 * 7000及以上交给多参数的注册表（11000起为index/sub，1000000000以上为major/minor）
 */
public class ViewTypeCodec {
    public static int keepType(int viewTypeSeed) {
        return viewTypeSeed;
    }

    public static int offsetTypeBy1000(int viewTypeSeed) {
        return 1000 + viewTypeSeed;
    }
    public static int offsetTypeBy6000(int viewTypeSeed) {
        // A section type of 1000 or more reaches 7000 and is routed to the registry instead of
        // SectionTypeConvert.
        return 6000 + viewTypeSeed;
    }

    public static int encodeKindWithSub(int majorType, int minorType) {
        // With major 0 the index/sub form is built instead, giving 11000, and minor is dropped.
        return encodeId(majorType, minorType, 0, 0);
    }

    public static int decodeIndex(int intType){
        // From 11000 up the layout is 11000 + index * 1000 + sub, so 13005 gives index 2 here and
        // sub 5 in decodeSub; anything lower decodes to 0.
        if(intType < 11000) {
            return 0;
        }
        return ((intType - 10000 -1000)/ 1000);
    }
    
    public static int decodeSub(int intType) {
        if(intType < 11000) {
            return 0;
        }
        return (intType - 10000 - 1000) % 1000;
    }
    
    public static int decodeMinor(int retType){
        // Above 1000000000 the layout is 1000000000 + major * 1000 + minor, so 1000003007 gives
        // minor 7 here and major 3 in decodeMajor.
        if(retType > 1000000000) {
            retType = retType - 1000000000;
            return retType%1000;
        }
        return 0;
    }
    
    public static int decodeMajor(int retType){
        if(retType > 1000000000) {
            return (retType - 1000000000)/ 1000;
        }
        return 0;
    }

    
    public static int encodeKind(int kindType) {
        return encodeId(0, 0, kindType, 0);
    }

    
    public static int encodeWithParams(int typeValue, int seedIndex, int seedSub) {
        // A positive typeValue takes the major/minor form with minor 0 and drops index and sub,
        // which must still be non-negative.
        return encodeId(typeValue, 0, seedIndex, seedSub);
    }

    
    private static int encodeId(int majorType, int minorType, int seedIndex, int seedSub) {
        // Rejected input, meaning a major outside 0 to 999 or a negative index or sub, gives 0;
        // minor is not checked.
        if (majorType >= 0 && majorType < 1000 && seedIndex >= 0 && seedSub >= 0) {
            if (majorType > 0) {
                return 1000000000 + majorType * 1000 + minorType;
            }
            // For index 1 the sub is replaced by the result of
            // PosterViewTypeConvert.normalizeViewType before packing.
            if (seedIndex == 1) {
                seedSub = PosterViewTypeConvert.normalizeViewType(seedSub);
            }
            // The extra 1000 keeps every result at 11000 or more, above all band codes; kind 2
            // from encodeKind gives 13000.
            return 10000 + seedIndex * 1000 + 1000 + seedSub;
        }
        return 0;
    }

    
    public static int decodeBase(int viewTypeCode) {
        return viewTypeCode;
    }

    
    public static int decodeOffset1000(int viewTypeCode) {
        return viewTypeCode - 1000;
    }
    public static int decodeOffset6000(int viewTypeCode) {
        return viewTypeCode - 6000;
    }

    
    public static int encodeAlt(int kindType) {
        // Kind 7 gives 2007; a reserved kind gives 0, which both lookups treat as no type.
        return !isReserved(kindType) ? kindType + 2000 : 0;
    }

    
    public static boolean isReserved(int kindType) {
        return kindType == 0 ||
               kindType == 50 ||
               kindType == 51 ||
               kindType == 52 ||
                kindType == 54 ||
                kindType == 53;
    }

    
    public static int decodeOffset2000(int viewTypeCode) {
        return viewTypeCode - 2000;
    }

    
    public static int encodeThird(int kindType) {
        return LineConvertRegistry.isLineSupported(kindType) ? kindType + 3000 : 0;
    }

    
    public static int decodeOffset3000(int viewTypeCode) {
        return viewTypeCode - 3000;
    }

    
    public static int encodeVirtual(int kindType, int virtualType) {
        // Kind 1 with virtual type 3 gives 5003; any other kind gives 0.
        return kindType == 1 ? virtualType + 5000 : 0;
    }

    
    public static int decodeOffset5000(int viewTypeCode) {
        return viewTypeCode - 5000;
    }

    
    public static boolean hasViewModel(int viewTypeCode) {
        // Checked first because 0 would otherwise be sent to ViewConvertRegistry as base kind 0.
        if (viewTypeCode == 0) {
            return false;
        }
        if (viewTypeCode < 1000) {
            int kindType = decodeBase(viewTypeCode);
            return ViewConvertRegistry.isSupported(kindType);
        }
        if (viewTypeCode < 2000) {
            return false;
        }
        if (viewTypeCode < 3000) {
            int type = decodeOffset2000(viewTypeCode);
            return GenericViewTypeConvert.isSupported(type);
        }
        // Codes from 3000 to 4999 all decode by subtracting 3000.
        if (viewTypeCode < 5000) {
            int type = decodeOffset3000(viewTypeCode);
            return LineConvertRegistry.isSupported(type);
        }
        if (viewTypeCode < 6000) {
            int virtualType = decodeOffset5000(viewTypeCode);
            return SectionVirtualTypeConvert.isSupported(virtualType);
        }
        if (viewTypeCode < 7000) {
            int sectionType = decodeOffset6000(viewTypeCode);
            return SectionTypeConvert.isSupported(sectionType);
        }
        // A code from 7000 to 10999 reaches the registry as four zeros.
        return ViewTypeRegistry.isSupported(decodeMajor(viewTypeCode), decodeMinor(viewTypeCode),
                decodeIndex(viewTypeCode), decodeSub(viewTypeCode));
    }

    
    public static  Class<? extends TvViewModel> getViewModelClass(int viewTypeCode) {
        if (viewTypeCode == 0) {
            return null;
        }
        if (viewTypeCode < 1000) {
            int kindType = decodeBase(viewTypeCode);
            return ViewConvertRegistry.getViewModelClass(kindType);
        }
        if (viewTypeCode < 2000) {
            return null;
        }
        if (viewTypeCode < 3000) {
            int type = decodeOffset2000(viewTypeCode);
            return GenericViewTypeConvert.viewModelClass(type);
        }
        if (viewTypeCode < 5000) {
            int type = decodeOffset3000(viewTypeCode);
            return LineConvertRegistry.getViewModelClass(type);
        }
        if (viewTypeCode < 6000) {
            int virtualType = decodeOffset5000(viewTypeCode);
            return SectionVirtualTypeConvert.viewModelClass(virtualType);
        }
        if (viewTypeCode < 7000) {
            int sectionType = decodeOffset6000(viewTypeCode);
            return SectionTypeConvert.viewModelClass(sectionType);
        }
        return ViewTypeRegistry.getViewModelClass(decodeMajor(viewTypeCode), decodeMinor(viewTypeCode),
                decodeIndex(viewTypeCode), decodeSub(viewTypeCode));
    }
}
