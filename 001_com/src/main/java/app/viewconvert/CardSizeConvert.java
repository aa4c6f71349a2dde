/*
 * Maps sub view types 1 to 3 to an item view model class, a card width and height, and a type
 * check, which returns 1 for those three and -1 for any other. GridModeConvert hands its type 29
 * here for all three lookups. getSize writes width, height and a zero third slot into the caller's
 * array, or into a new three-slot array when null, and returns that array.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.BindingViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ContainerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class CardSizeConvert {

    /**
     * 根据subViewType获取viewModel类型
     */
    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 1:
                return ContainerViewModel.class;
            case 2:
                return ContainerViewModel.class;
            case 3:
                return BindingViewModel.class;
            default:
                break;
        }
        return null;
    }

    /**
     * 根据subViewType获取卡片宽高
     */
    public static int[] getSize(int subViewType, int[] size) {
        // A caller's array needs at least three slots, because every known sub type writes
        // size[2].
        if (size == null){
            size = new int[]{0, 0, 0};
        }

        switch (subViewType) {
            case 1:
            case 2:
                size[0] = 1740; size[1] = 576; size[2] = 0; break;
            case 3:
                size[0] = 1600; size[1] = 530; size[2] = 0; break;
            default:
                Arrays.fill(size, 0);
                break;
        }
        return size;
    }

    public static int checkType(int subViewType){
        switch (subViewType) {
            case 1:
            case 2:
            case 3:
                return 1;

            default:
                return -1;
        }
    }
}
