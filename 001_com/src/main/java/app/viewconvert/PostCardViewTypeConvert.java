/*
 * Offers only a class lookup, which returns null for every sub type and logs a warning first for 1
 * and 2.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

public class PostCardViewTypeConvert {

  public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
    switch (subViewType) {
      case 1:
        TVCommonLog.w("PostCardViewTypeConvert", "not support FamilyChosenEntranceViewModel");
        break;
      case 2:
        TVCommonLog.w("PostCardViewTypeConvert", "not support FamilyChosenEntranceW784H368ViewModel");
        break;
    }
    return null;
  }
}
