/*
 * Maps embedded-poster view types 1 to 12 to a view-model class, a two-value size and a support
 * flag. Only types 7, 8 and 11 resolve to a class. The other listed types log that their view
 * model is not supported and return null, while getSupportState still reports 1 for them and
 * fillSize still gives them a size. getSize is fillSize with a fresh array.
 */
package app.viewconvert;

import app.detail.funcbtn.EmbedPosterW816H96ViewModel;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.EmbedPosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

/**
 * 嵌入海报组件的ViewTypeConverter
 */
public class EmbedPosterTypeConvert {

    public static Class<? extends ItemViewModel> getViewClass(int viewType) {
        // Starts as null, so unknown types and the logged unsupported types both return null, and
        // a caller cannot tell them apart by the result.
        Class<? extends ItemViewModel> viewModelClass = null;

        switch (viewType) {
            case 7:
                // Type 7 uses the EmbedPosterViewModel from the app.feeds package, while type 8
                // uses the same-named class imported from the arch package. The fully qualified
                // name here keeps the two apart.
                viewModelClass = app.feeds.EmbedPosterViewModel.class;
                break;
            case 1: // CPSongListEmbedPoster
                TVCommonLog.w("EmbedPosterTypeConvert", "SongListEmbedPosterViewModel not support");
                break;
            case 9:  // CPChildEmbedPoster
                TVCommonLog.e("EmbedPosterTypeConvert", "CPChildEmbedPosterViewModel not support");
                break;
            case 5: // CPAnimeStarEmbedPoster
                TVCommonLog.e("EmbedPosterTypeConvert", "CPAnimeStarEmbedPosterViewModel not support");
                break;
            case 2: // CPSinger
                // The unsupported cases log at warning, error or info level depending on the type,
                // but each of them leaves the result null.
                TVCommonLog.i("EmbedPosterTypeConvert", "SingerEmbedPosterViewModel not support");

                break;
            case 4:   // CPCartoonEmbedPoster
                TVCommonLog.w("EmbedPosterTypeConvert", "CPCartoonEmbedPosterViewModel not support");
                break;

            case 10: // CPChildEmbedRect
                TVCommonLog.e("EmbedPosterTypeConvert", "CPChildEmbedPosterW408H115ViewModel not support");
                break;

            case 3:
                TVCommonLog.w("EmbedPosterTypeConvert", "StarEmbedPosterW408H230ViewModel not support");
                break;
            case 6:
                TVCommonLog.w("EmbedPosterTypeConvert", "CPStarEmbedPosterW553H312ViewModel not support");
                break;
            case 8: // EmbedPosterZT1
                viewModelClass = EmbedPosterViewModel.class;
                break;
            case 11:
                viewModelClass = EmbedPosterW816H96ViewModel.class;
                break;
            case 12:
                TVCommonLog.e("EmbedPosterTypeConvert", "AssetEntranceViewModel not support");
                break;
        }
        return viewModelClass;
    }

    public static int[] getSize(int viewType) {
        // Passes null, so each call allocates a new two-slot array that later calls will not
        // overwrite.
        return fillSize(viewType, null);
    }
    public static int[] fillSize(int viewType, int[] outSize) {
        // A caller's array is written in place and returned. It needs at least two slots, since
        // the listed types write indexes 0 and 1.
        int[] size = outSize;
        if (size == null) {
            size = new int[]{0, 0};
        }
        switch (viewType) {
            // Types 7 and 8 share one size; both give {556, 364}.
            case 7:
            case 8:
                size[0] = 556;
                size[1] = 364;
                break;
            case 1: //CPSongListEmbedPoster
                size[0] = 556;
                size[1] = 312;
                break;
            case 9: // CPChildEmbedPoster
                size[0] = 852;
                size[1] = 248;
                break;
            case 5: // CPAnimeStarEmbedPoster
                size[0] = 260;
                size[1] = 364;
                break;
            case 2: //CPSinger
                size[0] = 408;
                size[1] = 408;
                break;
            case 6: //CPStarEmbedPoster
                size[0] = 556;
                size[1] = 312;
                break;
            case 3:   // StarEmbedPoster
                size[0] = 408;
                size[1] = 230;
                break;
            case 10:  // CPChildEmbedRect
                size[0] = 408;
                size[1] = 115;
                break;
            case 4: //CPCartoonEmbedPoster
                size[0] = 408;
                size[1] = 408;
                break;
            case 11:
                size[0] = 816;
                size[1] = 96;
                break;
            case 12: //AssetEntranceViewModel
                size[0] = 852;
                size[1] = 180;
                break;
            // Unknown types zero the whole array, including any slots past index 1 in a caller's
            // array.
            default:
                Arrays.fill(size, 0);
        }
        return size;
    }


    /**
     * Returns 1 for each of the types 1 to 12, including those whose getViewClass result is null.
     * Anything else, such as 0 or 13, gets -1.
     */
    public static int getSupportState(int viewType) {
        switch (viewType) {
            case 1:   // CPSongListEmbedPoster
            case 9:   // CPChildEmbedPoster
            case 5:   // CPAnimeStarEmbedPoster
            case 2:   // CPSinger
            case 4:   // CPCartoonEmbedPoster
            case 10: // CPChildEmbedRect
            case 3:   // StarEmbedPoster
            case 6:   // CPStarEmbedPoster
            case 7:   // EmbedPosterZT2
            case 8:   // EmbedPosterZT1
            case 11:
            case 12: // AssetEntranceViewModel
                return 1;
        }
        return -1;
    }
}
