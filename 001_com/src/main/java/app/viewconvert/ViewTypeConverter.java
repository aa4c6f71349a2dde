/*
 * Central lookup that turns a (viewType, subType) pair into three facts about a card: the view
 * model class to build, its default [width, height, count] size, and its span count. Each of the
 * three methods is a switch on viewType. Each case either answers directly or hands subType to a
 * per-family converter, such as MultiItemViewTypeConverter or PairViewTypeConverter. The three
 * switches are independent and cover different sets of view types, so a type can have a class but
 * no size, or a size and a span but no class. Unknown view types give null, an all-zero size and
 * -1.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ADBannerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.DownloadCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel9;
import com.tencent.qqlivetv.arch.viewmodels.RecommendCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.SingleLinePlayerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchScoreListViewModel;
import com.tencent.qqlivetv.detail.vm.MatchHeaderPlayViewModel;
import com.tencent.qqlivetv.detail.vm.StarDetailProfileViewModel;
import com.tencent.qqlivetv.detail.vm.StarDetailTipsViewModel;
import feeds.DetailFeedsCardViewModel;
import app.feeds.CoverKnowledgeIntroViewModel;
import app.feeds.MatchRankListTitleViewModel;
import app.feeds.MatchRankRowPresenter;
import app.feeds.MatchScoreRowViewModel;
import app.feeds.MultiTitlePresenter;
import app.feeds.TextPayCountdownViewModel;
import app.feeds.TitleWithBgViewModel;
import feeds.HomeFeedsCardViewModelV2;
import app.melsanex.MelsaNexListPanel;
import app.poster.ViewModelSpecs;

import java.util.Arrays;

public class ViewTypeConverter {

    /**
     * 获取 ViewModel Class
     *
     * @param viewType 顶级视图类型
     * @param subType  子视图类型
     * @return ViewModel的Class
     */
    public static Class<? extends ItemViewModel> getViewModelClass(int viewType, int subType) {
        // Stays null for view types with no case and for every case that only logs a "not support"
        // message, so callers must handle a null class.
        Class<? extends ItemViewModel> viewModelClass = null;
        switch (viewType) {
            case 1:
                viewModelClass = PosterViewTypeConvert.getViewModelClass(subType);
                break;
            case 3:
                viewModelClass = ModeViewConvert.getViewClass(subType);
                break;
            case 8:
                viewModelClass = CircleImageViewTypeConvert.viewModelClass(subType);
                break;
            case 13:
                // Cases that assign a class directly ignore subType. The others pass subType to a
                // family converter and return whatever it returns, null included.
                viewModelClass = CoverKnowledgeIntroViewModel.class;
                break;
            case 14:
                viewModelClass = HomeFeedsCardViewModelV2.class;
                break;
            case 19:
                viewModelClass = SingleLinePlayerViewModel.class;
                break;
            case 20:
                // Logged as an error and left null, yet fillItemSize still gives view type 20 a
                // size of 852x540 and getSpanCount gives it span 1.
                TVCommonLog.e("ViewTypeConvert",
                        "not support ShortVideoViewModel");
                break;
            case 21:
                TVCommonLog.e("ViewTypeConvert",
                        "not support MultiRotateNewViewModel.class");
                break;
            case 22:
                viewModelClass = CommonHistoryViewTypeConvert.viewModelClass(subType);
                break;
            case 23:
                // View types 23 and 31 resolve a class through their converters but have no case
                // in fillItemSize or getSpanCount, so they report [0, 0, 0] and -1.
                viewModelClass = StatusBarItemConvert.getStatusBarItemClass(subType);
                break;
            case 24:
                // Warning and error levels differ only in the log output; the result is null
                // either way.
                TVCommonLog.w("ViewTypeConvert",
                        "not support SideStatusBarItemConvert _VIEW_TYPE_SideStatusBarItemView");
                break;
            case 25:
                viewModelClass = MatchScoreRowViewModel.class;
                break;
            case 26:
                viewModelClass = MatchRankRowPresenter.class;
                break;
            case 27:
                // The login pages build their QR code and account items as view type 27
                // (LoginUtils, LoginActivity, AccountManagerActivity).
                viewModelClass = LoginViewTypeConvert.getViewModelClass(subType);
                break;
            case 28:
                // Only sub-type 2 resolves to a class here; sub-types 1, 3 and 4 come back null.
                viewModelClass = MultiItemViewTypeConverter.getViewModelClass(subType);
                break;
            case 29:
                viewModelClass = LoopPosterTypeConvert.getViewClass(subType);
                break;
            case 30:
                // View type 30 uses the same converter as 27 here, in fillItemSize and in
                // getSpanCount, so the two types behave identically for any sub-type.
                viewModelClass = LoginViewTypeConvert.getViewModelClass(subType);
                break;
            case 31:
                viewModelClass = MyAccountInfoCombineViewTypeConvert.getViewModelClass(subType);
                break;
            case 102:
                TVCommonLog.e("ViewTypeConvert",
                        "not support CPTextMenuRectViewModel.class");
                break;
            case 108:
                TVCommonLog.e("ViewTypeConvert",
                        "not support VipCinemaViewModel.class");
                break;
            case 113:
                viewModelClass = PlayEntryTitleConvert.getViewClass(subType);
                break;
            case 115:
                viewModelClass = SimpleViewTypeConvert2.getViewModelClass(subType);
                break;
            case 114:
                // View type 114 has a class and a span but no size case, so fillItemSize gives it
                // [0, 0, 0].
                viewModelClass = LogoTextViewTypeConvert.getViewModelClass(subType);
                break;
            case 116:
                viewModelClass = BinaryViewTypeConvert.viewModelClass(subType);
                break;
            case 117:
                viewModelClass = TipsViewTypeConvert.getViewClass(subType);
                break;
            case 118:
                // Fixed class with span 0 in getSpanCount, but no size case, so its default size
                // is all zeros.
                viewModelClass = ADBannerViewModel.class;
                break;
            case 121:
                viewModelClass = MixedViewTypeConvert.viewModelClass(subType);
                break;
            case 122:
                viewModelClass = SpecialViewTypeConvert.viewModelClass(subType);
                break;
            case 124:
                viewModelClass = SolraNiaAltViewTypeConvert.viewModelClass(subType);
                break;
            case 125:
                viewModelClass = MixedViewTypeConvert2.getViewClass(subType);
                break;
            case 130:
                viewModelClass = StarDetailProfileViewModel.class;
                break;
            case 131:
                viewModelClass = StarDetailTipsViewModel.class;
                break;
            case 132:
                viewModelClass = LogoTextViewModel9.class;
                break;
            case 134:
                viewModelClass = MatchRankListTitleViewModel.class;
                break;
            case 137:
                TVCommonLog.e("ViewTypeConvert",
                        "not support VipPanelViewModel.class");
                break;
            case 138:
                TVCommonLog.w("ViewTypeConvert",
                        "not support CPLiveScheduleItemHiveViewModel");
                break;
            case 140:
                // Fully qualified because the imported app.feeds.MatchRankRowPresenter, used for
                // view type 26, has the same simple name.
                viewModelClass = app.viewmodel2.MatchRankRowPresenter.class;
                break;
            case 141:
                // PairViewConvert is a different converter from PairViewTypeConverter, which
                // serves view type 173. View type 141 gets its class and span from PairViewConvert
                // but has no size case.
                viewModelClass = PairViewConvert.getViewClass(subType);
                break;
            case 142:
                TVCommonLog.w("ViewTypeConvert",
                        "not support GameDetailHeadViewModel");
                break;
            case 143:
                viewModelClass = DetailViewTypeConvert.getViewClass(subType);
                break;
            case 144:
                TVCommonLog.w("ViewTypeConvert",
                        "not support PosterChargeViewModel");
                break;
            case 145:
                // Class comes from ViewModelMapper by sub-type, while getSpanCount gives 1 for
                // every sub-type and fillItemSize gives all zeros.
                viewModelClass = ViewModelMapper.getViewModelClass(subType);
                break;
            case 146:
                viewModelClass = MatchScoreListViewModel.class;
                break;
            case 147:
                viewModelClass = MatchHeaderPlayViewModel.class;
                break;
            case 148:
                viewModelClass = TextPayCountdownViewModel.class;
                break;
            case 150:
                // Class and size both come from PosterPlayerViewTypeConvert by sub-type, but the
                // span is a fixed 1 whatever the sub-type.
                viewModelClass = PosterPlayerViewTypeConvert.getViewModelClass(subType);
                break;
            case 152:
                TVCommonLog.w("ViewTypeConvert",
                        "not support SideStatusBarHeadViewModel");
                break;
            case 153:
                viewModelClass = PostCardViewTypeConvert.getViewModelClass(subType);
                break;
            case 154:
                // The feeds package's detail feeds card, the view model local type 11 also uses.
                viewModelClass = DetailFeedsCardViewModel.class;
                break;
            case 155:
                // The class depends on subType, but fillItemSize forces the size to 852x540 and
                // getSpanCount returns -1 for this view type.
                viewModelClass = SolraNiaViewTypeConvert.viewModelClass(subType);
                break;
            case 156:
                viewModelClass = SimpleViewTypeConvert.viewModelClass(subType);
                break;
            case 157:
                viewModelClass = RecommendCardViewModel.class;
                break;
            case 158:
                viewModelClass = DownloadCardViewModel.class;
                break;
            case 159:
                viewModelClass = MultiTitlePresenter.class;
                break;
            case 160:
                viewModelClass = TitleWithBgViewModel.class;
                break;
            case 161:
                viewModelClass = FeedsEntryConvert.getViewClass(subType);
                break;
            case 163:
                viewModelClass = DefaultViewTypeConvert.viewModelClass(subType);
                break;

            //KSong
            case 164:
                // View types 164 to 168 return null here. fillItemSize leaves the array untouched
                // for them, and getSpanCount returns -1 for all five.
                TVCommonLog.w("ViewTypeConvert",
                        "not support KSongHistoryViewConvert, subType=" + subType);
                break;

            case 165:
                TVCommonLog.w("ViewTypeConvert",
                        "not support KSong CommonVipPanelTypeConvert, subType=" + subType);
                break;

            case 166:
                TVCommonLog.w("ViewTypeConvert",
                        "not support KSongOrderListViewConvert, subType=" + subType);
                break;

            case 167:
                TVCommonLog.w("ViewTypeConvert",
                        "not support KSongPhoneOrderViewConvert, subType=" + subType);
                break;

            case 168:
                TVCommonLog.w("ViewTypeConvert",
                        "not support TasteChooseViewConvert, subType=" + subType);
                break;

            case 169:
                viewModelClass = FilmListViewTypeConvert.getViewModelClass(subType);
                break;

            case 171:
                viewModelClass = HPicViewTypeConvert.getViewModelClass(subType);
                break;

            case 172:
                viewModelClass = AdaptPicViewTypeConvert.viewModelClass(subType);
                break;

            case 173:
                // Resolves only sub-types 0 and 1, to the account-function and CyneZo view models.
                viewModelClass = PairViewTypeConverter.getViewModelClass(subType);
                break;

            case 174:
                viewModelClass = CardViewTypeConvert.getViewModelClass(subType);
                break;

            case 175:
                viewModelClass = PosterPlayerLeftTopTextViewTypeConvert.viewModelClass(subType);
                break;

            case 176:
                viewModelClass = EmbedPosterTypeConvert.getViewClass(subType);
                break;

            case 177:
                // Fixed class with a fixed size of 828x186 in fillItemSize and span 1 in
                // getSpanCount.
                viewModelClass = MelsaNexListPanel.class;
                break;

            case 180:
                viewModelClass = ShortVideoEntryConvert.getViewModelClass(subType);
                break;

            case 181:
                viewModelClass = PlayEntryViewConvert.getViewModelClass(subType);
                break;

            case 182:
                // ViewModelSpecs answers all three lookups for view type 182, each through a
                // different method taking the same subType.
                viewModelClass = ViewModelSpecs.getViewModelClass(subType);
                break;

            case 184:
                viewModelClass = HeadPosterPlayerViewTypeConvert.viewModelClass(subType);
                break;

            case 185:
                viewModelClass = PlayCardViewTypeConvert.getViewModelClass(subType);
                break;

            case 186:
                viewModelClass = UpgradeBannerViewConvert.getViewClass(subType);
                break;

            case 187:
                TVCommonLog.w("ViewTypeConvert",
                        "not support HalfScreenContentViewTypeConvert");
                break;

            case 188:
                viewModelClass = PosterAdViewTypeConvert.getViewModelClass(subType);
                break;

            case 189:
                TVCommonLog.w("ViewTypeConvert",
                        "not support VideoListPanelHeaderViewModel");
                break;

            case 191:
                viewModelClass = FamilyPlaylistViewTypeConvert.getViewClass(subType);
                break;

            case 193:
                viewModelClass = PicNoFocusViewTypeConvert.getViewModelClass(subType);
                break;

            case 301:
                TVCommonLog.w("ViewTypeConvert",
                        "not support ParentSettingW1600H120CommonViewModel");
                break;

            case 10004:
                // The view types from 10004 to 10014 all log and return null here, although
                // getSpanCount still reports span 1 for 10007 to 10011 and 10014.
                TVCommonLog.w("ViewTypeConvert",
                        "not support PriceButtonViewModel");
                break;
            case 10006:
                TVCommonLog.w("ViewTypeConvert",
                        "not support MemberRightsButtonViewModel");
                break;
            case 10007:
                TVCommonLog.w("ViewTypeConvert",
                        "not support LevelWelfareViewModel");
                break;
            case 10008:
                TVCommonLog.w("ViewTypeConvert",
                        "not support PointsAndBenefitsViewModel");
                break;
            case 10009:
                TVCommonLog.w("ViewTypeConvert",
                        "not support SBannerViewModel");
                break;
            case 10010:
                TVCommonLog.w("ViewTypeConvert",
                        "not support PackageItemViewModel");
                break;
            case 10011:
                TVCommonLog.w("ViewTypeConvert",
                        "not support PriceBarViewModel");
                break;
            case 10012:
                TVCommonLog.w("ViewTypeConvert",
                        "not support BottomButtonViewModel");
                break;
            case 10014:
                TVCommonLog.w("ViewTypeConvert",
                        "not support TextLineViewModel");
                break;
            default:
                break;
        }
        return viewModelClass;
    }


    /**
     * 获取View的默认大小、个数
     *
     * @param viewType 顶级视图类型
     * @param subType  子视图类型
     * @return [宽度, 高度, 项目个数]
     */
    public static int[] getDefaultSize(int viewType, int subType) {
        // Passing null makes fillItemSize allocate the three-slot array itself, so the caller
        // needs none of its own.
        return fillItemSize(viewType, subType, null);
    }

    /**
     * 填充View的默认大小、个数
     *
     * @param viewType 项目类型
     * @param subType  子视图类型
     * @param itemSize 需要填充的目标数组
     * @return [宽度, 高度, 项目个数]
     */
    public static int[] fillItemSize(int viewType, int subType, int[] itemSize) {
        // Callers may pass a reused array to avoid allocation, but must still take the return
        // value, since some cases replace the array.
        if (itemSize == null) {
            itemSize = new int[3];
        }

        // Each delegate gets subType and the current array and hands back the array to use. The
        // assignment matters because a delegate may return a different array than the one it was
        // given.
        switch (viewType) {
            case 1:
                itemSize = PosterViewTypeConvert.fillPosterSize(subType, itemSize);
                break;

            case 22:
                itemSize = CommonHistoryViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 27:
                // View types 27 and 30 share this size lookup, matching their shared class and
                // span lookups.
                itemSize = LoginViewTypeConvert.getViewSize(subType, itemSize);
                break;

            case 28:
                // For example, sub-type 3 gives width 852 and height 480, and slot 2 keeps
                // whatever the array already held.
                itemSize = MultiItemViewTypeConverter.fillSize(subType, itemSize);
                break;

            case 29:
                itemSize = LoopPosterTypeConvert.fillSize(subType, itemSize);
                break;

            case 30:
                itemSize = LoginViewTypeConvert.getViewSize(subType, itemSize);
                break;

            case 115:
                itemSize = SimpleViewTypeConvert2.getItemSize(subType, itemSize);
                break;

            case 116:
                itemSize = BinaryViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 117:
                itemSize = TipsViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 121:
                itemSize = MixedViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 122:
                itemSize = SpecialViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 124:
                itemSize = SolraNiaAltViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 125:
                itemSize = MixedViewTypeConvert2.fillSize(subType, itemSize);
                break;

            case 143:
                itemSize = DetailViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 150:
                itemSize = PosterPlayerViewTypeConvert.fillPosterSize(subType, itemSize);
                break;

            case 155:
                // Whatever the delegate wrote is then overwritten, so every sub-type of 155 ends
                // as [852, 540, 0] in the array the delegate returned.
                itemSize = SolraNiaViewTypeConvert.fillSize(subType, itemSize);
                // falls through to the fixed 852x540 size
            case 20:
                // View type 20 gets this size even though getViewModelClass has no class for it.
                itemSize[0] = 852;
                itemSize[1] = 540;
                itemSize[2] = 0;
                break;

            case 156:
                itemSize = SimpleViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 161:
                itemSize = FeedsEntryConvert.fillSize(subType, itemSize);
                break;

            case 163:
                // defaultSize takes no array, so the caller's array is dropped and whatever
                // defaultSize returns is used instead.
                itemSize = DefaultViewTypeConvert.defaultSize(subType);
                break;

            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
                // These KSong types leave the array as it is. A freshly allocated array stays all
                // zeros, but a reused one keeps its previous contents, unlike the zeroing default.
                break;

            case 169:
                itemSize =  FilmListViewTypeConvert.getItemSize(subType, itemSize);
                break;

            case 171:
                itemSize = HPicViewTypeConvert.fillPicSize(subType, itemSize);
                break;

            case 173:
                // For example, sub-type 1 gives [1664, 150, 0], and unknown sub-types give all
                // zeros.
                itemSize = PairViewTypeConverter.fillSize(subType, itemSize);
                break;

            case 174:
                itemSize = CardViewTypeConvert.getItemSize(subType, itemSize);
                break;

            case 175:
                itemSize = PosterPlayerLeftTopTextViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 176:
                itemSize = EmbedPosterTypeConvert.fillSize(subType, itemSize);
                break;

            case 177:
                itemSize[0] = 828;
                itemSize[1] = 186;
                itemSize[2] = 0;
                break;

            case 180:
                itemSize = ShortVideoEntryConvert.getViewSize(subType, itemSize);
                break;

            case 181:
                itemSize = PlayEntryViewConvert.getSize(subType, itemSize);
                break;

            case 182:
                itemSize = ViewModelSpecs.fillSizeByType(subType, itemSize);
                break;

            case 184:
                itemSize = HeadPosterPlayerViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 186:
                itemSize = UpgradeBannerViewConvert.fillSize(subType, itemSize);
                break;

            case 188:
                // As with view type 163, the delegate gets no array, so its returned array
                // replaces the caller's.
                itemSize = PosterAdViewTypeConvert.getSize(subType);
                break;

            case 191:
                itemSize = FamilyPlaylistViewTypeConvert.fillSize(subType, itemSize);
                break;

            case 193:
                itemSize = PicNoFocusViewTypeConvert.getSize(subType, itemSize);
                break;

            case 301:
                // View type 301 has a size and span 1, but getViewModelClass only logs for it.
                itemSize[0] = 1600;
                itemSize[1] = 120;
                itemSize[2] = 0;
                break;

            default:
                // Zeroing every slot means view types that have a class but no case here, such as
                // 13, 14, 19 and 114, report [0, 0, 0].
                Arrays.fill(itemSize, 0);
                break;
        }

        return itemSize;
    }

    /**
     * 获取View支持的跨度
     *
     * @param subType 子视图类型
     * @return View支持的跨度
     */
    public static int getSpanCount(int viewType, int subType) {
        // -1 is the unsupported value. It stays for unknown view types and for cases that only
        // log.
        int spanCount = -1;

        switch(viewType)
        {
            case 1:
                spanCount = PosterViewTypeConvert.checkSupport(subType);
                break;

            case 3:
                spanCount = ModeViewConvert.getSupportState(subType);
                break;

            case 8:
                spanCount = CircleImageViewTypeConvert.checkType(subType);
                break;

            case 13:
            case 14:
            case 19:
            case 20:
            case 21:
            case 102:
            case 105:
            case 106:
            case 107:
            case 108:
            case 113:
            case 134:
            case 137:
            case 138:
            case 140:
            case 144:
            case 145:
            case 146:
            case 150:
            case 153:
            case 160:
            case 174:
            case 177:
            case 180:
            case 181:
            case 301:
            case 10007:
            case 10008:
            case 10009:
            case 10010:
            case 10011:
            case 10014:
                // Fixed span 1 whatever the subType. The list includes types with no class in
                // getViewModelClass, such as 20, 21, 102 and 301, and also 105 to 107, which
                // appear only in this method.
                spanCount = 1;
                break;

            case 22:
                spanCount = CommonHistoryViewTypeConvert.checkType(subType);
                break;

            case 27:
                spanCount = LoginViewTypeConvert.isSupported(subType);
                break;

            case 28:
                // Gives 1 for sub-types 1 to 3, 0 for sub-type 4 and -1 otherwise.
                spanCount = MultiItemViewTypeConverter.getSpanCount(subType);
                break;

            case 29:
                spanCount =  LoopPosterTypeConvert.getSupportState(subType);
                break;

            case 30:
                spanCount = LoginViewTypeConvert.isSupported(subType);
                break;

            case 115:
                spanCount = SimpleViewTypeConvert2.getSpanCount(subType);
                break;

            case 114:
                spanCount = LogoTextViewTypeConvert.getTypeFlag(subType);
                break;

            case 116:
                spanCount = BinaryViewTypeConvert.getSpanCount(subType);
                break;

            case 117:
            case 118:
            case 123:
            case 130:
            case 132:
                // Fixed span 0. View type 123 appears only in this method, and 117 gets 0 for
                // every sub-type even though the other two methods pass its subType to
                // TipsViewTypeConvert.
                spanCount = 0;
                break;

            case 121:
                spanCount = MixedViewTypeConvert.getSpanCount(subType);
                break;

            case 122:
                spanCount = SpecialViewTypeConvert.getSpanCount(subType);
                break;

            case 124:
                spanCount = SolraNiaAltViewTypeConvert.getSpanCount(subType);
                break;

            case 125:
                spanCount = MixedViewTypeConvert2.getSpanCount(subType);
                break;

            case 141:
                spanCount = PairViewConvert.getSupportState(subType);
                break;

            case 143:
                spanCount = DetailViewTypeConvert.getSupportState(subType);
                break;

            case 156:
                spanCount = SimpleViewTypeConvert.checkType(subType);
                break;

            case 161:
                spanCount = FeedsEntryConvert.getSupportState(subType);
                break;

            case 167:
                // View types 167 and 168 only log (168 at info level) and keep -1. Types 164 to
                // 166 reach the default and return -1 without logging.
                TVCommonLog.w("ViewTypeConvert",
                        "not support KSongPhoneOrderViewConvert, subType=" + subType);
                break;

            case 168:
                TVCommonLog.i("ViewTypeConvert",
                        "not support TasteChooseViewConvert");
                break;

            case 169:
                spanCount = FilmListViewTypeConvert.checkSupport(subType);
                break;

            case 171:
                spanCount = HPicViewTypeConvert.checkSupported(subType);
                break;

            case 172:
                spanCount =  AdaptPicViewTypeConvert.checkType(subType);
                break;

            case 173:
                // Gives 1 for sub-types 0 and 1, otherwise -1.
                spanCount =  PairViewTypeConverter.getSpanCount(subType);
                break;

            case 175:
                spanCount = PosterPlayerLeftTopTextViewTypeConvert.checkType(subType);
                break;

            case 176:
                spanCount = EmbedPosterTypeConvert.getSupportState(subType);
                break;

            case 182:
                // The value ViewModelSpecs.getSortOrder returns is used as the span unchanged.
                spanCount = ViewModelSpecs.getSortOrder(subType);
                break;

            case 184:
                spanCount =  HeadPosterPlayerViewTypeConvert.checkType(subType);
                break;

            case 186:
                spanCount = UpgradeBannerViewConvert.getSupportState(subType);
                break;

            case 188:
                spanCount = PosterAdViewTypeConvert.getSpanCount(subType);
                break;

            case 191:
                spanCount = FamilyPlaylistViewTypeConvert.getSupportState(subType);
                break;

            case 193:
                spanCount = PicNoFocusViewTypeConvert.checkType(subType);
                break;

            default:
                // Types with no case keep -1 even when getViewModelClass resolves a class for
                // them, for example 25, 26, 155 and 163.
                break;
        }

        return spanCount;
    }
}
