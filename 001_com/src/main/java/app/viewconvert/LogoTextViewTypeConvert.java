/*
 * Maps an integer view type to three facts about a logo-and-text cell: the view model class to
 * create, a two-number size, and a flag of 1 or -1. Each fact comes from its own static switch on
 * the same integer. The three switches do not cover the same set of types, so a type can have a
 * class but no size, a size but no class, or a flag without either. getViewSize is a thin wrapper
 * over fillViewSize, which can fill an array the caller passes in. No state is kept between calls.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.LogoDoubleTextW556H146ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LogoRectangleW160H64ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel4;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel7;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel8;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel10;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel11;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel12;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel13;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel14;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel15;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel16;

import java.util.Arrays;

import app.ui.logotext.LogoTextViewRectH80Presenter;
import app.ui.logotext.UpLogoTextRectH118Presenter;
import app.ui.logotext.LogoTextRightArrowH56Presenter;
import app.ui.logotext.LogoTextRightLogoCurveH56Model;
import app.ui.logotext.LogoTextCurveH48Model;
import app.ui.logotext.LogoTextCurveW112H48Model;
import app.ui.logotext.LogoTextCurveH72Model;
import app.ui.logotext.LogoTextCurveH72NarrowModel;
import app.ui.logotext.LogoTextCurveH72WideModel;
import app.ui.logotext.LogoTextRectLogoPresenter;
import app.ui.logotext.LogoTextDefaultViewModel;
import app.ui.logotext.LogoTextCircleW260H260Presenter;
import app.ui.logotext.LogoTextRectW147H140ViewModel;
import app.ui.logotext.LogoTextCurveH72BaseModel;
import app.ui.logotext.FollowLogoTextPresenter;
import app.ui.logotext.CPLogoTextLogoW75H105RectH96ViewModel;
import app.ui.logotext.LogoTextRectW408H97ViewModel;
import app.ui.logotext.LogoTextCurveH56Model;
import logotext.LogoTextCurveW196H56ViewModel;
import app.ui.logotext.LogoTextViewW556H180Model;
import app.ui.logotext.LogoTextLogoBgH56Presenter;
import app.ui.logotext.LogoTextRectW224H79ViewModel;
import app.ui.logotext.LogoTextViewW556H146Presenter;
import app.ui.logotext.LogoTextViewW260H146ViewModel;
import app.ui.logotext.LogoTextRectW1444H146Presenter;
import app.ui.logotext.LogoTextCurveH96ViewModel;
import app.ui.logotext.LogoTextViewRectW336H40Presenter;
import app.ui.logotext.LogoTextCurveH72ReserveViewModel;
import app.ui.logotext.LogoTextViewRectW324H48Presenter;
import app.ui.logotext.CPLogoTextViewRectW408H48ViewModel;
import app.ui.logotext.CPLogoTextViewRectW260H48Presenter;
import app.ui.logotext.LogoTextCurveH80ReserveViewModel;
import app.ui.logotext.LogoTextCurveH80Model;
import app.ui.logotext.LogoTextRectW320H72ViewModel;
import app.ui.logotext.LogoTextRectW319H118ViewModel;
import app.ui.logotext.LogoTextRectW360H140ViewModel;
import app.ui.logotext.LogoTextCurveH118Presenter;
import app.ui.logotext.LogoTextW154H155Presenter;
import app.ui.logotext.LogoTextRectPosterStyleViewModel;
import app.ui.logotext.LogoTextRectW1600H120Presenter;
import app.ui.logotext.LogoTextCurveH60ViewModel;
import app.ui.logotext.LogoTextRectW260H96Presenter;
import app.ui.logotext.LogoTextRectH118ExpandPresenter;
import app.ui.logotext.LogoTextCurveCenterH56Presenter;
import app.ui.logotext.CPLogoTextViewCurveW260H72Model;
import app.viewmodel2.LogoTextPresenter;
import app.viewmodel2.LogoTextLogoH72ViewModel;
import app.viewmodel2.LogoTextStyleViewModel;
import app.viewmodel2.LogoTextRectModel;
import app.viewmodel2.LogoTextIconViewModel;
import app.ui.logotext.LogoTextCurveH72ViewModel;
import app.detail.solrania.ChaseCidLogoCard;
import detail.chase.logo.ChaseLogoViewModel;
import app.ui.logotext.LogoTextViewRectW828H40ViewModel;

/**
 * Holds only static lookups with no fields, so its methods can be called in any order.
 */
public class LogoTextViewTypeConvert {
    /**
     * Returns the class registered for viewType, or null, so callers must handle null for any
     * input. Null comes by two paths: types that log "not support" break out of the switch and
     * reach the final return, while types with no case at all hit default and return null
     * silently. Several types share one class: 0, 43 and 171 all yield
     * LogoTextRectW260H96Presenter, and 3, 5 and 156 all yield LogoTextRectLogoPresenter.
     */
    public static Class<? extends TvViewModel> getViewModelClass(int viewType) {
        switch (viewType) {
            // Numbers with no case here, such as 2, 24, 25, 126 and 145, take the default and
            // return null, even though fillViewSize gives 24 a case and gives 25 and 145 a size.
            case 0:
                return LogoTextRectW260H96Presenter.class;
            case 1:
                return CPLogoTextViewCurveW260H72Model.class;
            case 3:
                return LogoTextRectLogoPresenter.class;
            case 4:
                return LogoTextViewModel13.class;
            case 5:
                return LogoTextRectLogoPresenter.class;
            case 6:
                return LogoTextDefaultViewModel.class;
            case 7:
                // Types 7 and 164 log at info level, 15 and 16 at error level, and the other
                // unsupported types at warn level. All of these then break to the null return
                // after the switch, so the log line is the only difference from an unknown type.
                TVCommonLog.i("LogoTextViewTypeConvert", "not support LogoTextViewCircleW100H100Model");
                break;
            case 8:
            // Types 8 and 22 share the circle class, but fillViewSize gives 8 the pair 260, 334
            // and 22 the pair 200, 260. getTypeFlag returns 1 for 8 and -1 for 22, so size and
            // flag are keyed by type, not by class.
            case 22:
                return LogoTextCircleW260H260Presenter.class;
            case 9:
                return LogoTextViewModel14.class;
            case 10:
                return LogoTextViewModel8.class;
            case 11:
                return LogoTextViewModel7.class;
            case 12:
                return LogoTextViewModel16.class;
            case 13:
                return LogoTextViewModel10.class;
            case 14:
                return LogoTextViewModel12.class;
            case 15:
            case 16:
                // These two types still get a size of 408 by 136 from fillViewSize and a flag of 1
                // from getTypeFlag, although this method returns null for them.
                TVCommonLog.e("LogoTextViewTypeConvert", "not support CPLogoTextRotateChannelViewModel.class");
                break;
            case 17:
                return LogoTextRectW147H140ViewModel.class;
            case 18:
                return LogoTextCurveH72BaseModel.class;
            // Type 19 returns a class here, yet it has no case in fillViewSize, so its size comes
            // back as zeros, and getTypeFlag returns -1 for it.
            case 19:
                return LogoTextViewModel11.class;
            case 20:
            case 21:
                return LogoTextCurveCenterH56Presenter.class;
            case 23:
                return FollowLogoTextPresenter.class;
            // Both types get the same class, but fillViewSize gives 20 the pair 260, 56 and 21 the
            // pair 220, 56.
            case 26:
            case 30:
            case 33:
            case 34:
                // Each of these unsupported types still has its own size in fillViewSize, for
                // example 26 gives 114 by 114 and 34 gives 528 by 144, and getTypeFlag returns -1
                // for all four.
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPStatusBarTextUnderPicViewModel");
                break;
            case 27:
            case 28:
            case 29:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPStatusBarTextOnLeftPicViewModel");
                break;
            case 31:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPLogoTexOnRightPicViewModel");
                break;
            // Types 32, 36 and 40 return null here but each has the size 168 by 96 and a flag of
            // 1.
            case 32:
            case 36:
            case 40:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPLogoTextRectLogoW56H56ViewH96Model");
                break;
            case 35:
                return CPLogoTextLogoW75H105RectH96ViewModel.class;
            case 37:
                return LogoTextPresenter.class;
            case 38:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPLogoTextLogoW48H67ViewH72Model");
                break;
            case 39:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPLogoTextRectLogoW56H56ViewH96W282Model");
                break;
            // Type 41 and type 160 both map to LogoTextCurveH72NarrowModel; fillViewSize gives 41
            // the pair 240, 72 and 160 the pair 216, 72.
            case 41:
                return LogoTextCurveH72NarrowModel.class;
            case 42:
                return LogoTextCurveH72WideModel.class;
            case 43:
                return LogoTextRectW260H96Presenter.class;
            // Types 44 and 159 both return LogoTextRectW1600H120Presenter, but fillViewSize gives
            // 44 the pair 1436, 120 and 159 the pair 1600, 120.
            case 44:
                return LogoTextRectW1600H120Presenter.class;
            case 90:
                return LogoTextViewModel4.class;
            case 97:
                return LogoTextCurveW196H56ViewModel.class;
            case 98:
                return LogoTextViewRectW828H40ViewModel.class;
            case 101:
                return LogoTextRectW408H97ViewModel.class;
            case 102:
                return LogoTextViewModel15.class;
            case 103:
                return LogoTextCurveH56Model.class;
            case 104:
                // Type 104 returns null here but fillViewSize still gives it 1740 by 180;
                // getTypeFlag returns -1 for it.
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPLogoTextViewRectW1740H180Model");
                break;
            case 105:
                return LogoTextViewW556H180Model.class;
            case 106:
                return LogoTextLogoBgH56Presenter.class;
            case 107:
                return LogoTextRectW224H79ViewModel.class;
            case 108:
                return LogoTextViewW556H146Presenter.class;
            case 109:
                return LogoTextViewW260H146ViewModel.class;
            case 110:
                return LogoTextRectW1444H146Presenter.class;
            case 111:
                return LogoDoubleTextW556H146ViewModel.class;
            case 112:
                return com.tencent.qqlivetv.detail.vm.LogoTextW147H140ExpandViewModel.class;
            case 113:
                return LogoRectangleW160H64ViewModel.class;
            case 114:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support KSongItemW852H96ViewModel");
                break;
            case 115:
                return LogoTextCurveH72Model.class;
            case 116:
                return LogoTextCurveH96ViewModel.class;
            case 117:
                return LogoTextViewRectW336H40Presenter.class;
            case 118:
                return LogoTextCurveH72ReserveViewModel.class;
            case 119:
                return CPLogoTextViewCurveW260H72Model.class;
            case 120:
                return LogoTextViewRectW324H48Presenter.class;
            case 121:
                return CPLogoTextViewRectW408H48ViewModel.class;
            case 122:
                return CPLogoTextViewRectW260H48Presenter.class;
            case 123:
                return LogoTextLogoH72ViewModel.class;
            case 124:
                return ChaseCidLogoCard.class;
            case 125:
                return ChaseLogoViewModel.class;
            case 127:
                return LogoTextRectW319H118ViewModel.class;
            case 128:
                return LogoTextRectW320H72ViewModel.class;
            case 130:
                return LogoTextRightLogoCurveH56Model.class;
            case 131:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextCurveW312H72ViewModel");
                break;
            case 132:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support HalfScreenReverseTitleViewModel");
                break;
            case 133:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support HalfScreenChaseCidButtonAdaptiveViewModel");
                break;
            case 134:
            case 135:
                // Types 134 and 135 share this class, while their sizes differ in the first number
                // only: 556 for 134 and 828 for 135.
                return LogoTextCurveH118Presenter.class;
            case 136:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextViewRectW408H96Model");
                break;
            case 137:
            // All three types share LogoTextCurveH48Model, with sizes 324 by 48, 408 by 48 and 260
            // by 56. getTypeFlag returns -1 for each of them.
            case 138:
            case 139:
                return LogoTextCurveH48Model.class;
            case 140:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextRectH64ViewModel");
                break;
            case 141:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextCurvedH56FamilyPlaylistViewModel");
                break;
            case 142:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextRectW1444H120SwitchViewModel");
                break;
            case 143:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextRectW828H118SwitchViewModel");
                break;
            case 144:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextCurvedW386H56ViewModel");
                break;
            case 146:
                return LogoTextRectW360H140ViewModel.class;
            case 147:
                return com.tencent.qqlivetv.detail.vm.LogoTextW360H140ExpandRectViewModel.class;
            case 148:
                return LogoTextViewRectH80Presenter.class;
            case 150:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextRectW156H56ViewModel");
                break;
            case 151:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support CPLogoTextViewCurveH56AdaptiveModel");
                break;
            case 152:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextViewRectW452H88ViewModel");
                break;
            case 153:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextViewRectH108ViewModel");
                break;
            case 155:
                return LogoTextW154H155Presenter.class;
            case 156:
                return LogoTextRectLogoPresenter.class;
            case 157:
            case 158:
                // Types 157 and 158 share the poster-style class, but their sizes are 376 by 210
                // and 240 by 336.
                return LogoTextRectPosterStyleViewModel.class;
            case 159:
                return LogoTextRectW1600H120Presenter.class;
            case 160:
                return LogoTextCurveH72NarrowModel.class;
            case 161:
                return LogoTextStyleViewModel.class;
            case 162:
                return LogoTextCurveH72ViewModel.class;
            case 163:
                return LogoTextCurveH60ViewModel.class;
            case 164:
                TVCommonLog.i("LogoTextViewTypeConvert", "not support LogoTextLeftLogoRightBtnW740H170ViewModel");
                break;
            case 165:
                return LogoTextRectModel.class;
            case 166:
                return LogoTextRightArrowH56Presenter.class;
            case 167:
                return LogoTextCurveW112H48Model.class;
            case 168:
                return LogoTextIconViewModel.class;
            case 169:
                return UpLogoTextRectH118Presenter.class;
            case 170:
                return LogoTextRectH118ExpandPresenter.class;
            case 171:
                return LogoTextRectW260H96Presenter.class;
            case 172:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextViewRectW408H96Model");
                break;
            case 175:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextViewCurveW152H56ViewModel");
                break;
            case 176:
                return LogoTextCurveH80ReserveViewModel.class;
            case 177:
                return LogoTextCurveH80Model.class;
            case 178:
                TVCommonLog.w("LogoTextViewTypeConvert", "not support LogoTextRectW606H114SwitchViewModel");
                break;
            // Unknown types, including negative ones, return null here with no log line, unlike
            // the listed unsupported types that log before returning null.
            default:
                return null;

        }
        // Reached only by the cases that log a "not support" message and break.
        return null;
    }

    /**
     * Passes null, so the result is always a new array of length 3 that the caller owns. For
     * example, getViewSize(0) gives {260, 96, 0}, and getViewSize(2) gives {0, 0, 0}.
     */
    public static int[] getViewSize(int viewType) {
        return fillViewSize(viewType, null);
    }

    /**
     * Writes the size for viewType into viewSize and returns that same array, or a new int[3] when
     * viewSize is null, so one buffer can be reused across calls. Cases write only entries 0 and
     * 1. A passed array needs at least two entries for any type that has a case, or the write
     * throws ArrayIndexOutOfBoundsException. Many pairs match the W and H numbers in the class
     * name that getViewModelClass returns, e.g. type 0 gives 260 then 96, but not all: type 43
     * maps to the same class and gets 240 then 96.
     */
    public static int[] fillViewSize(int viewType, int[] viewSize) {
        if (viewSize == null) {
            // No case writes entry 2, so in a fresh array it stays 0. A passed array keeps its old
            // entry 2 for every type except those that reach the default.
            viewSize = new int[3];
        }

        // Case labels are not in numeric order (148 sits after 6, and 97 after 21), so a duplicate
        // is easy to miss when adding a type; Java rejects a duplicate label at compile time. Many
        // types with a class have no case here and take the default, for example 4, 9 to 14, 19,
        // 169 and 170, so their size comes back as all zeros.
        switch (viewType) {
            case 0:
                viewSize[0] = 260;
                viewSize[1] = 96;
                break;
            case 1:
                viewSize[0] = 260;
                viewSize[1] = 72;
                break;
            case 3:
                viewSize[0] = 260;
                viewSize[1] = 260;
                break;
            case 5:
                viewSize[0] = 260;
                viewSize[1] = 364;
                break;
            case 6:
                viewSize[0] = 408;
                viewSize[1] = 230;
                break;
            case 148:
                viewSize[0] = 220;
                viewSize[1] = 80;
                break;
            case 7:
                viewSize[0] = 100;
                viewSize[1] = 144;
                break;
            case 8:
                viewSize[0] = 260;
                viewSize[1] = 334;
                break;
            case 15:
            case 16:
                viewSize[0] = 408;
                viewSize[1] = 136;
                break;
            case 18:
                viewSize[0] = 556;
                viewSize[1] = 72;
                break;
            case 20:
                viewSize[0] = 260;
                viewSize[1] = 56;
                break;
            case 21:
                viewSize[0] = 220;
                viewSize[1] = 56;
                break;
            case 97:
                viewSize[0] = 196;
                viewSize[1] = 56;
                break;
            case 116:
                viewSize[0] = 306;
                viewSize[1] = 96;
                break;
            case 23:
            case 22:
                viewSize[0] = 200;
                viewSize[1] = 260;
                break;
            case 105:
                viewSize[0] = 556;
                viewSize[1] = 180;
                break;
            // Type 24 has a case but writes nothing, so unlike the default it leaves a passed
            // array's old values in place; a fresh array stays all zeros. getViewModelClass has no
            // case for 24, while getTypeFlag returns 1 for it.
            case 24:
                break;
            // Type 25 gets 344 by 72 here but returns null from getViewModelClass and -1 from
            // getTypeFlag.
            case 25:
                viewSize[0] = 344;
                viewSize[1] = 72;
                break;
            case 26:
                viewSize[0] = 114;
                viewSize[1] = 114;
                break;
            case 27:
                viewSize[0] = 528;
                viewSize[1] = 114;
                break;
            case 28:
                viewSize[0] = 252;
                viewSize[1] = 114;
                break;
            case 29:
                viewSize[0] = 528;
                viewSize[1] = 120;
                break;
            case 30:
                viewSize[0] = 176;
                viewSize[1] = 144;
                break;
            case 31:
                viewSize[0] = 528;
                viewSize[1] = 48;
                break;
            case 32:
            case 36:
                viewSize[0] = 168;
                viewSize[1] = 96;
                break;
            case 33:
                viewSize[0] = 264;
                viewSize[1] = 144;
                break;
            case 34:
                viewSize[0] = 528;
                viewSize[1] = 144;
                break;
            case 35:
                viewSize[0] = 168;
                viewSize[1] = 96;
                break;
            case 104:
                viewSize[0] = 1740;
                viewSize[1] = 180;
                break;
            case 40:
                viewSize[0] = 168;
                viewSize[1] = 96;
                break;
            case 43:
                viewSize[0] = 240;
                viewSize[1] = 96;
                break;
            case 39:
                viewSize[0] = 320;
                viewSize[1] = 96;
                break;
            case 146:
            case 147:
                viewSize[0] = 360;
                viewSize[1] = 140;
                break;
            case 124:
                viewSize[0] = 414;
                viewSize[1] = 140;
                break;
            case 125:
                viewSize[0] = 276;
                viewSize[1] = 84;
                break;
            case 111:
            case 108:
                viewSize[0] = 556;
                viewSize[1] = 146;
                break;
            case 109:
                viewSize[0] = 260;
                viewSize[1] = 146;
                break;
            case 110:
                viewSize[0] = 1444;
                viewSize[1] = 146;
                break;
            case 101:
                viewSize[0] = 408;
                viewSize[1] = 97;
                break;
            case 144:
                viewSize[0] = 386;
                viewSize[1] = 56;
                break;
            // Type 145 gets 280 by 120 here and a flag of 1, yet getViewModelClass returns null
            // for it through its default, with no log line.
            case 145:
                viewSize[0] = 280;
                viewSize[1] = 120;
                break;
            case 153:
                viewSize[0] = 280;
                viewSize[1] = 96;
                break;
            case 164:
                viewSize[0] = 740;
                viewSize[1] = 170;
                break;
            case 165:
                viewSize[0] = 740;
                viewSize[1] = 72;
                break;
            case 172:
                viewSize[0] = 376;
                viewSize[1] = 120;
                break;
            // Type 171 maps to the same class as type 0, but gets 240 by 134 here, against 260 by
            // 96 for type 0.
            case 171:
                viewSize[0] = 240;
                viewSize[1] = 134;
                break;

            case 150:
                viewSize[0] = 156;
                viewSize[1] = 56;
                break;
            case 166:
                viewSize[0] = 219;
                viewSize[1] = 56;
                break;
            case 151:
                viewSize[0] = 160;
                viewSize[1] = 56;
                break;
            case 152:
                viewSize[0] = 452;
                viewSize[1] = 88;
                break;
            case 130:
                viewSize[0] = 176;
                viewSize[1] = 56;
                break;
            case 131:
                viewSize[0] = 312;
                viewSize[1] = 72;
                break;
            case 133:
                viewSize[0] = 414;
                viewSize[1] = 140;
                break;
            case 134:
                viewSize[0] = 556;
                viewSize[1] = 118;
                break;
            case 135:
                viewSize[0] = 828;
                viewSize[1] = 118;
                break;
            case 136:
                viewSize[0] = 408;
                viewSize[1] = 96;
                break;
            case 137:
                viewSize[0] = 324;
                viewSize[1] = 48;
                break;
            case 138:
                viewSize[0] = 408;
                viewSize[1] = 48;
                break;
            case 113:
                viewSize[0] = 160;
                viewSize[1] = 64;
                break;
            case 139:
                viewSize[0] = 260;
                viewSize[1] = 56;
                break;
            case 141:
                viewSize[0] = 220;
                viewSize[1] = 56;
                break;
            case 140:
                viewSize[0] = 556;
                viewSize[1] = 64;
                break;
            case 142:
                viewSize[0] = 1444;
                viewSize[1] = 120;
                break;
            case 143:
                viewSize[0] = 828;
                viewSize[1] = 118;
                break;
            case 127:
                viewSize[0] = 319;
                viewSize[1] = 118;
                break;
            case 177:
                viewSize[0] = 280;
                viewSize[1] = 80;
                break;
            case 178:
                viewSize[0] = 606;
                viewSize[1] = 114;
                break;
            case 162:
                viewSize[0] = 512;
                viewSize[1] = 72;
                break;
            case 163:
                viewSize[0] = 172;
                viewSize[1] = 60;
                break;
            case 160:
                viewSize[0] = 216;
                viewSize[1] = 72;
                break;
            case 175:
                viewSize[0] = 152;
                viewSize[1] = 56;
                break;
            case 167:
                viewSize[0] = 112;
                viewSize[1] = 48;
                break;
            case 159:
                viewSize[0] = 1600;
                viewSize[1] = 120;
                break;
            case 168:
                viewSize[0] = 200;
                viewSize[1] = 56;
                break;
            case 157:
                viewSize[0] = 376;
                viewSize[1] = 210;
                break;
            case 158:
                viewSize[0] = 240;
                viewSize[1] = 336;
                break;
            case 161:
                viewSize[0] = 172;
                viewSize[1] = 72;
                break;
            case 156:
                viewSize[0] = 240;
                viewSize[1] = 336;
                break;
            case 155:
                viewSize[0] = 154;
                viewSize[1] = 155;
                break;
            case 114:
                viewSize[0] = 852;
                viewSize[1] = 96;
                break;
            case 115:
                viewSize[0] = 360;
                viewSize[1] = 72;
                break;
            case 118:
                viewSize[0] = 240;
                viewSize[1] = 72;
                break;
            case 42:
                viewSize[0] = 512;
                viewSize[1] = 72;
                break;
            case 41:
                viewSize[0] = 240;
                viewSize[1] = 72;
                break;
            case 44:
                viewSize[0] = 1436;
                viewSize[1] = 120;
                break;
            // Zeroes every entry of the array, whatever its length and including entry 2, so an
            // unknown type returns all zeros and a reused array carries none of its earlier
            // values. Type 24 is the one listed type that also writes nothing but leaves old
            // values untouched.
            default:
                Arrays.fill(viewSize, 0);
                break;
        }


        // When the caller passed an array, this is the same reference, changed in place rather
        // than copied.
        return viewSize;
    }

    /**
     * Returns 1 for each type listed below and -1 for any other value, including negative numbers.
     * The list is kept apart from the other two switches: 24 and 145 get 1 though
     * getViewModelClass returns null for them, while 19, 22, 23 and 137 to 139 have classes but
     * get -1. Adding a type elsewhere does not add it here.
     */
    public static int getTypeFlag(int viewType) {
        switch (viewType) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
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
            case 18:
            case 20:
            case 21:
            case 24:
            case 32:
            case 35:
            case 36:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 90:
            case 97:
            case 98:
            case 103:
            case 107:
            case 112:
            case 114:
            case 115:
            case 116:
            case 124:
            case 125:
            case 127:
            case 131:
            case 133:
            case 134:
            case 135:
            case 136:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 150:
            case 151:
            case 152:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 177:
            case 178:
                // Every listed label falls through to this one return, so adding a type to the set
                // takes only one more case label above it.
                return 1;
            default:
                // Covers every number not listed, for example 19, 108, 148 and 176, which still
                // have classes in getViewModelClass.
                return -1;
        }
    }
}
