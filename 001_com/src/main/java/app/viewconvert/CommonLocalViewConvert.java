/*
 * Maps integer item view types to TvViewModel subclasses, and is the converter that
 * ViewConvertRegistry's static block registers under id 0. The registry asks viewModelClass for a
 * class and checkType for support, walking converters by getPriority. A null class or a -1 answer
 * from here lets a later converter answer instead. The class holds no state, so its methods can be
 * called in any order. The static getSpecSizes is not used by that registry path and returns a
 * three-entry size table per type.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.UnitSubTitleViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TextButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.CharSequenceViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LightLogoTextRectViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RepeatBgViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TitleHighlightViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ListFooterTipsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelButtonPresenter;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelButtonViewModel;
import ui.chase.dislike.ChaseDislikeReasonPage;
import app.detail.funcbtn.HeaderFuncBtnListViewModel;
import com.tencent.qqlivetv.detail.vm.NewTextPaymentEpisodeItemViewModel;
import com.tencent.qqlivetv.detail.vm.NumEpisodeItemViewModel;
import com.tencent.qqlivetv.detail.vm.PlayRestrictionViewModel;
import com.tencent.qqlivetv.detail.vm.RecommendEpisodeItemViewModel;
import com.tencent.qqlivetv.detail.vm.TextMenuItemViewModel;
import com.tencent.qqlivetv.detail.vm.TextPicEpisodeItemViewModel;

import java.util.Arrays;

import app.item.DetailReportSink;
import feeds.DetailFeedsCardViewModel;
import app.search4.NumEpisodeFragment;
import app.search4.ScrollListFragment;
import app.detail.funcbtn.CoverHeaderViewModel2;
import app.detail.funcbtn.DetailHeaderGroupViewModel;
import app.viewmodel2.HomeLeftLogoMenuModel;
import app.viewmodel2.HomeLeftMenuViewModel;
import app.viewmodel2.HomeMenuViewModel;
import app.viewmodel2.VerticalMenuItemPresenter;
import com.tencent.qqlivetv.detail.vm.PaddedPlaceholderViewModel;
import com.tencent.qqlivetv.detail.vm.StringTextViewModel;

public class CommonLocalViewConvert extends ViewTypeConvertBase {
    public CommonLocalViewConvert() {
    }

    /**
     * Returns the class for a type, or null. A null makes ViewConvertRegistry.getViewModelClass
     * try the next converter, and return null if none answers. Several types share a class: 6 and
     * 8 give NewTextPaymentEpisodeItemViewModel, 1 and 36 give TextMenuItemViewModel, 4 and 37
     * give NumEpisodeItemViewModel, and 42 through 45 give RecommendEpisodeItemViewModel.
     */
    @Override
    public Class<? extends TvViewModel<?>> viewModelClass(int type) {
        switch (type) {
            case 1:
                return TextMenuItemViewModel.class;
            case 2:
                // EmptyListItem's rows (CardLayout cards, as the search page's keyword, hot word
                // and history rows) are drawn by the card presenter.
                return DetailReportSink.class;
            case 3:
                return ChaseDislikeReasonPage.class;
            case 4:
                return NumEpisodeItemViewModel.class;
            case 5:
                return TextPicEpisodeItemViewModel.class;
            case 6:
            case 8:
                return NewTextPaymentEpisodeItemViewModel.class;
            case 9:
                return ScrollListFragment.class;
            case 10:
                return ErrorViewModel.class;
            case 11:
                return DetailFeedsCardViewModel.class;
            case 12:
                return HomeMenuViewModel.class;
            case 13:
                // Types 13, 26, 41, 50, 53 and 54 log a warning under TAG and then return null, so
                // they resolve like an unknown type apart from the log line.
                TVCommonLog.w(TAG, "not support MultiSelectionMenuViewModel");
                return null;
            case 14:
                return com.tencent.qqlivetv.arch.viewmodels.RepeatBgPosterViewModel.class;
            case 15:
                return RepeatBgViewModel.class;
            case 16:
                return TitleHighlightViewModel.class;
            case 17:
                return VerticalMenuItemPresenter.class;
            case 18:
                return NumEpisodeFragment.class;
            case 19:
                return ListFooterTipsViewModel.class;
            case 20:
                return CoverHeaderViewModel2.class;
            case 21:
                return PlayRestrictionViewModel.class;
            case 22:
                return DetailHeaderGroupViewModel.class;
            case 25:
                return UnitSubTitleViewModel.class;
            case 26:
                TVCommonLog.w(TAG, "not support ImmerseMenuPlaceHolderViewModel");
                return null;
            case 27:
                return CharSequenceViewModel.class;
            case 28:
                return TextButtonViewModel.class;
            case 31:
                return StringTextViewModel.class;
            case 32:
                return HeaderFuncBtnListViewModel.class;
            case 35:
                return LightLogoTextRectViewModel.class;
            case 36:
                return TextMenuItemViewModel.class;
            case 37:
                return NumEpisodeItemViewModel.class;
            case 39:
                return PaddedPlaceholderViewModel.class;
            case 41:
                TVCommonLog.w(TAG, "not support LiveMultiChannelW408H272PosterViewModel");
                return null;
            case 42:
            case 43:
            case 44:
            case 45:
                return RecommendEpisodeItemViewModel.class;
            case 48:
                return HomeLeftMenuViewModel.class;
            case 49:
                return HomeLeftLogoMenuModel.class;
            case 50:
                TVCommonLog.w(TAG, "not support LiveMultiChannelW408H376ViewModel");
                return null;
            case 51:
                return VipPanelButtonViewModel.class;
            case 52:
                return VipPanelButtonPresenter.class;
            case 53:
            case 54:
                TVCommonLog.w(TAG, "not support ThreePicPosterViewModel");
                return null;
            // Any type not listed, for example 0, 7, 33 or 46, returns null without logging.
            default:
                return null;
        }
    }

    /**
     * Returns 1 for the listed types and -1 for every other type, never another value.
     * ViewConvertRegistry.isSupported stops at the first converter that does not return -1, so -1
     * defers to the next converter. This list is kept apart from viewModelClass, so editing one
     * leaves the other unchanged: 33 and 46 answer 1 but map to null, and 4 answers -1 but maps to
     * a class.
     */
    @Override
    public int checkType(int type) {
        switch (type) {
            case 1:
            case 12:
            case 39:
            case 33:
            case 34:
            case 53:
            case 54:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * ViewConvertRegistry sorts converters by this value, highest first. A converter registered
     * with a higher value is asked before this one. One registered with 0 stays after this one,
     * because the sort is stable and this one was added first.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Types 42 to 45, 50, 53 and 54 get three fixed entries; for example, type 44 gives {408, 146,
     * 140}. Every other type gets all three entries set to Integer.MIN_VALUE, so the result is
     * never null and an unknown type is recognised by those entries. Type 50 has sizes here even
     * though viewModelClass gives null for it.
     */
    public static int[] getSpecSizes(int type) {
        // A new array is made on each call, so a caller can keep or change it without affecting
        // later calls.
        int[] sizes = new int[3];
        switch (type) {
            case 53:
                sizes[0] = 376;
                sizes[1] = 298;
                sizes[2] = 210;
                break;
            case 54:
                sizes[0] = 332;
                sizes[1] = 283;
                sizes[2] = 187;
                break;
            case 43:
                sizes[0] = 408;
                sizes[1] = 140;
                sizes[2] = 140;
                break;
            case 44:
                sizes[0] = 408;
                sizes[1] = 146;
                sizes[2] = 140;
                break;
            case 45:
                sizes[0] = 408;
                sizes[1] = 160;
                sizes[2] = 160;
                break;
            case 50:
                sizes[0] = 408;
                sizes[1] = 376;
                sizes[2] = 376;
                break;
            case 42:
                sizes[0] = 324;
                sizes[1] = 116;
                sizes[2] = 116;
                break;
            default:
                Arrays.fill(sizes, Integer.MIN_VALUE);
                break;
        }
        return sizes;
    }

    /**
     * Tag for the warnings written by viewModelClass.
     */
    private static final String TAG = "CommonLocalViewConvert";
}
