/*
 * Maps integer line view types to TvViewModel subclasses, and is the converter that
 * LineConvertRegistry's static block registers under id 0. The registry reads three separate
 * tables from it: viewModelClass for getViewModelClass, checkType for isSupported, and priorityOf
 * for isLineSupported. In each one, null or -1 means "not handled here, ask the next converter".
 * The three tables list different sets of types, so a type can resolve to a class and still test
 * unsupported, or the reverse. The only field is the log tag.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.BottomLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryEmptyRecommendViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowCombineLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LineTitleViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TipsWithButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.SimpleLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LocalDataSourceLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.MatchHeaderPlayViewModel;
import com.tencent.qqlivetv.detail.vm.StarDetailHeaderViewModel;

import app.detail.funcbtn.DetailHeaderTinyPlayViewModel;

public class CommonSpecialLineConvert extends ViewTypeConvertBaseWithPriority {
    /**
     * Several types share a class: 23 and 1509 give MultiGridLineViewModel, 34 and 131 give
     * ComponentLineViewModel, and 1005 and 1007 give StarDetailHeaderViewModel. The warning cases
     * below and any unlisted type return null. LineConvertRegistry.getViewModelClass then tries
     * the next converter, and returns null if none answers. Type 1014 maps to a class here but
     * appears in neither checkType nor priorityOf.
     */
    @Override
    public Class<? extends TvViewModel> viewModelClass(int type) {
        switch (type) {
            case 23:
            case 1509:
                return com.tencent.qqlivetv.arch.viewmodels.MultiGridLineViewModel.class;
            case 34:
                return ComponentLineViewModel.class;
            case 103:
                return HistoryEmptyRecommendViewModel.class;
            case 108:
                return TipsWithButtonViewModel.class;
            case 131:
                return ComponentLineViewModel.class;
            case 148:
                return HistoryFollowCombineLineViewModel.class;
            case 1005:
                return StarDetailHeaderViewModel.class;
            case 1007:
                // The star page's header line: GroupDataModel makes a StarHeaderDataModel for it,
                // the data this view model takes.
                return StarDetailHeaderViewModel.class;
            case 1022:
                return LocalDataSourceLineViewModel.class;
            case 1000:
                return LineViewModel.class;
            case 1001:
                return BottomLineViewModel.class;
            case 1002:
                return LineTitleViewModel.class;
            case 1003:
                return DetailHeaderTinyPlayViewModel.class;
            case 1014:
                return MatchHeaderPlayViewModel.class;
            case 1016:
                return FollowListViewModel.class;
            case 1020:
                return SimpleLineViewModel.class;
            // From here on, each listed type logs a warning under TAG and returns null, so it acts
            // like an unknown type apart from the log line. Types 1501 and 1514 share one warning.
            case 105:
                TVCommonLog.w(TAG, "not support VideoFeedsLineViewModel");
                return null;
            case 106:
                TVCommonLog.w(TAG, "not support VideoFeedsPosterLineViewModel");
                return null;
            case 111:
                TVCommonLog.w(TAG, "not support StartGameHistoryLineViewModel");
                return null;
            case 112:
                TVCommonLog.w(TAG, "not support SideStatusBarAccountLineViewModel");
                return null;
            case 1019:
                TVCommonLog.w(TAG, "not support LiveMultiChannelListViewModel");
                return null;
            case 1501:
            case 1514:
                TVCommonLog.w(TAG, "not support HeaderIdentityLineViewModel");
                return null;
            case 1515:
                TVCommonLog.w(TAG, "not support UserTicketLineViewModel");
                return null;
            case 48:
                TVCommonLog.w(TAG, "not support LeftNavFeaturedChannelHeaderViewModel");
                return null;
            case 114:
                TVCommonLog.w(TAG, "not support FeaturedChannelHeaderViewModel");
                return null;
            case 123:
                TVCommonLog.w(TAG, "not support FamilyHeaderH478ViewModel");
                return null;
            case 128:
                TVCommonLog.w(TAG, "not support HalfScreenChaseCidInfoLineViewModel");
                return null;
            case 1010:
                TVCommonLog.w(TAG, "not support KnowledgeHeaderViewModel");
                return null;
            case 1507:
                TVCommonLog.w(TAG, "not support WelfareLineViewModel");
                return null;
            case 1511:
                TVCommonLog.w(TAG, "not support PhoneExchangeLineViewModel");
                return null;
            case 30:
                TVCommonLog.w(TAG, "not support VipChannelHeaderViewModel");
                return null;
            case 31:
                TVCommonLog.w(TAG, "not support VipChannelH580HeaderViewModel");
                return null;
            case 32:
                TVCommonLog.w(TAG, "not support VipChannelH424HeaderViewModel");
                return null;
            case 1015:
                TVCommonLog.w(TAG, "not support ImmerseContainerViewModel");
                return null;
            case 1017:
                TVCommonLog.w(TAG, "not support HistoryCombineLineViewModel");
                return null;
            case 1502:
                TVCommonLog.w(TAG, "not support PayPackageLineViewModel");
                return null;
            case 1503:
                TVCommonLog.w(TAG, "not support PriceButtonsLineViewModel");
                return null;
            case 1504:
                TVCommonLog.w(TAG, "not support AssetsEntranceLineViewModel");
                return null;
            // Unlisted types leave the switch and reach the shared null return below.
            default:
                break;
        }
        return null;
    }

    /**
     * Returns 1 for the listed types and -1 otherwise; LineConvertRegistry.isSupported takes the
     * first answer that is not -1. Traced with only this converter registered: isSupported(34) is
     * true. isSupported(23) is false, because 23 is absent here although viewModelClass maps it.
     * isSupported(1506) is true, although viewModelClass returns null for 1506.
     */
    @Override
    public int checkType(int type) {
        switch (type) {
            case 30:
            case 31:
            case 32:
            case 34:
            case 48:
            case 103:
            case 105:
            case 106:
            case 108:
            case 111:
            case 112:
            case 114:
            case 123:
            case 128:
            case 131:
            case 148:
            case 1000:
            case 1002:
            case 1016:
            case 1017:
            case 1019:
            case 1022:
            case 1501:
            case 1502:
            case 1503:
            case 1504:
            case 1506:
            case 1507:
            case 1509:
            case 1511:
            case 1514:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * LineConvertRegistry sorts converters by this value in descending order. Because that sort is
     * stable, a later converter with the same value stays behind this one, which is registered
     * first.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Despite its name, this returns 1 or -1, not a priority number.
     * LineConvertRegistry.isLineSupported reads it the same way isSupported reads checkType. Its
     * set includes 23, 1001, 1003, 1005, 1007, 1010, 1015, 1020 and 1515, which checkType lacks.
     * It leaves out 48, 112, 114 and 1506, which checkType has. So isLineSupported(23) is true
     * while isSupported(23) is false.
     */
    @Override
    public int priorityOf(int type) {
        switch (type) {
            case 23:
            case 30:
            case 31:
            case 32:
            case 34:
            case 103:
            case 105:
            case 106:
            case 108:
            case 111:
            case 123:
            case 128:
            case 131:
            case 148:
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1005:
            case 1007:
            case 1010:
            case 1015:
            case 1016:
            case 1017:
            case 1019:
            case 1020:
            case 1022:
            case 1501:
            case 1502:
            case 1503:
            case 1504:
            case 1507:
            case 1509:
            case 1511:
            case 1514:
            case 1515:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Tag for the warnings logged by viewModelClass.
     */
    private static final String TAG = "CommonSpecialLineConvert";
}
