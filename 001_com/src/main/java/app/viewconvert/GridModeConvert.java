/*
 * Routes a grid by its view type, and for some types by its sub view type, to an item view model
 * class, a card size and a type check of 1 or -1. For types 26, 29, 30, 31 and 33, all three
 * lookups pass the sub type to this package's converters. Type 27 is delegated for class and size
 * only, and type 34 goes to GridEmptyTipsViewConverter for all three. Other types are answered
 * inline, some only by logging an error and returning null. getSize is the only lookup that also
 * reads the GridInfo, and only for types 2 and 7.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ChildListPresenter;
import com.tencent.qqlivetv.arch.viewmodels.FollowBannerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridLoginSwitchViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridOrderSelectViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridReservePicLeftTextRightViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridReservePlayerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridTwoItemsHorizontalViewModel;
import com.tencent.qqlivetv.arch.viewmodels.DualItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiNewsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.NbaChannelHeaderViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RecommendTipsGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.SingleLinePosterPlayerViewModel;
import app.feeds.FeedsPlayerPosterReverseButtonViewModel;
import app.feeds.UpcomingPairViewModel;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.Arrays;

public class GridModeConvert {
    /**
     * 根据grid类型和显示类型获取ViewModel
     * @param viewType grid类型
     * @param subViewType 显示类型
     */
    public static Class<? extends ItemViewModel> getViewModelClass(int viewType, int subViewType) {
        // Returns null for the types that log "not support", for types with no case such as 3 to
        // 5, 18 and 28, and whenever a delegate returns null, so callers must check the result.
        switch (viewType) {
            case 1:
                TVCommonLog.e("GridModeConvert", "not support MultiFrameViewModel");
                break;
            case 2:
                return DualItemViewModel.class;
            case 6:
                return GridLoginSwitchViewModel.class;
            case 7:
                return ChildListPresenter.class;
            case 8:
                return UpcomingPairViewModel.class;
            case 9:
                return MultiNewsViewModel.class;
            case 10:
                return GridReservePlayerViewModel.class;
            case 11:
                return GridOrderSelectViewModel.class;
            case 12:
                return GridReservePicLeftTextRightViewModel.class;
            case 13:
                return GridTwoItemsHorizontalViewModel.class;
            case 14:
                return FollowBannerViewModel.class;
            case 15:
                TVCommonLog.e("GridModeConvert", "not support GridReverseFeedsButtonViewModel");
                break;
            case 16:
                return RecommendTipsGridViewModel.class;
            case 17:
                TVCommonLog.e("GridModeConvert", "not support W852H364ChannelBaseInfoViewModel");
                break;
            case 19:
                TVCommonLog.e("GridModeConvert", "not support SVIPCalendarGirdViewModel");
                break;
            case 20:
                TVCommonLog.e("GridModeConvert", "not support FeedsPlayerPosterReverseButtonW784H396ViewModel");
                break;
            case 21:
                return NbaChannelHeaderViewModel.class;
            case 22:
                return FeedsPlayerPosterReverseButtonViewModel.class;
            // Types 23 and 24 share this class and also share the 1600x530 size in getSize.
            case 23:
            case 24:
                return SingleLinePosterPlayerViewModel.class;
            case 25:
                TVCommonLog.e("GridModeConvert", "not support ParentSettingEmptyPlaylistTipsViewModel.class");
                break;
            // From here on the sub view type chooses the class within the family; no other type
            // reads it.
            case 26:
                return GridFilmListConvert.getViewModelClass(subViewType);
            case 27:
                return SizedViewTypeConverter.getViewModelClass(subViewType);
            case 29:
                return CardSizeConvert.getViewModelClass(subViewType);
            case 30:
                return GridPosterCardViewConvert.getViewModelClass(subViewType);
            case 31:
                return GridFamilyPlayListConvert.getViewModelClass(subViewType);
            case 32:
                TVCommonLog.e("GridModeConvert", "not support GridPlayerCardViewModel");
                break;
            case 33:
                return ViewTypeSizeConvert.getViewModelClass(subViewType);
            case 34:
                return GridEmptyTipsViewConverter.getViewModelClass(subViewType);
        }
        return null;
    }

    /**
     * Cases that write size[2] need a caller array of at least three slots; a null array is
     * replaced by a zeroed three-slot array.
     */
    public static int[] getSize(int viewType, int subViewType, GridInfo gridInfo, int[] size) {
        if (size == null){
            size = new int[3];
        }

        // The delegate cases reassign size to the returned array, which a delegate may allocate.
        // Type 26, the film-list type in the class switch, is sized by GridFilmListConvert by
        // subViewType.
        switch (viewType) {
            // Type 2 takes its size from the first item's own view type and sub view type, so
            // gridInfo must be non-null and that first item's view must be set; with a null or
            // empty item list every slot is zeroed.
            case 2:
                ArrayList<ItemInfo> items = gridInfo.items;
                if (items != null && items.size() > 0){
                    ViewTypeConverter.fillItemSize(gridInfo.items.get(0).view.viewType, gridInfo.items.get(0).view.subViewType, size);
                } else {
                    Arrays.fill(size, 0);
                }
                break;
            // Reads child_list_entry_type from gridInfo.extraData, passing 1L, and casts it to
            // int. A value of 1 gives an entry 852 wide, and any other value, such as 2, gives
            // 1740; the height is 96 either way.
            case 7:
                int defaultShowType = (int)CommonUtils2.getLongValue(gridInfo.extraData, "child_list_entry_type", 1L);
                int entryWidth = defaultShowType == 1 ? 852 : 1740;
                size[0] = entryWidth; size[1] = 96; size[2] = 0; break;
            case 30:
                size = GridPosterCardViewConvert.getSize(subViewType, size); break;
            case 20:
                size[0] = 784; size[1] = 396; size[2] = 0; break;
            // Only width and height are written here, so size[2] keeps whatever the caller passed
            // in.
            case 21:
                size[0] = 512; size[1] = 334; break;
            case 26:
                size = GridFilmListConvert.getSize(subViewType, size); break;
            case 25:
                size[0] = 1600; size[1] = 760; size[2] = 0; break;
            case 8:
                size[0] = 260; size[1] = 600; size[2] = 0; break;
            case 23:
            case 24:
                size[0] = 1600; size[1] = 530; size[2] = 0; break;

            // 卡片样式
            case 29:
                size = CardSizeConvert.getSize(subViewType, size); break;
            case 15:
                size[0] = 556; size[1] = 534; size[2] = 0; break;
            case 34:
                size = GridEmptyTipsViewConverter.fillSize(subViewType, size); break;
            case 27:
                size = SizedViewTypeConverter.fillSize(subViewType, size); break;

            case 31:
                size = GridFamilyPlayListConvert.getSize(subViewType, size); break;
            case 32:
                size[0] = 376; size[1] = 210; size[2] = 0; break;
            case 33:
                size = ViewTypeSizeConvert.getSize(subViewType, size); break;
            // Every slot is zeroed for unlisted types, including types that do map to a class,
            // such as 6, 9 to 14 and 22.
            default:
                Arrays.fill(size, 0);
                break;
        }
        return size;
    }

    /**
     * Returns 1 for the inline types, including several whose class lookup only logs as
     * unsupported (1, 15, 17, 19, 20, 25, 32); for family types the delegate decides by sub type.
     * Any unlisted type, such as 22 or 27, returns -1.
     */
    public static int checkType(int viewType, int subViewType) {
        switch (viewType) {
            case 1:
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
            case 32:
                return 1;

            case 26:
                return GridFilmListConvert.checkType(subViewType);
            case 34:
                // For type 34 the answer comes from getSpanCount, not from a checkType method.
                return GridEmptyTipsViewConverter.getSpanCount(subViewType);
            case 30:
                return GridPosterCardViewConvert.checkType(subViewType);
            case 29:
                return CardSizeConvert.checkType(subViewType);
            case 31:
                return GridFamilyPlayListConvert.checkType(subViewType);
            case 33:
                return ViewTypeSizeConvert.checkType(subViewType);
            default:
                return -1;
        }
    }
}
