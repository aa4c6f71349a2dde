/*
 * A grid cell for padding: a plain View that can never take focus. Its width is a fixed card
 * width, and its height is half the screen height left after a reserved bottom area and two
 * vertical margins. createView builds the bare view and passes it through initView, which applies
 * the size.
 */
package app.chase;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class ChasePlaceholderViewModel extends TvViewModel<Void> {
    private static final int cardWidth = AutoDesignUtils.designpx2px(408);
    private static final int bottomReservedHeight = AutoDesignUtils.designpx2px(230);
    private static final int verticalMargin = AutoDesignUtils.designpx2px(36);

    @Override
    public void initView(View view) {
        super.initView(view);
        onViewCreated(view);

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        // 宽度固定，高度为屏幕剩余高度的一半
        int viewHeight = (AppUtils.getScreenHeight() - bottomReservedHeight - verticalMargin * 2) / 2;
        // With a 1080 px screen and design px mapped 1:1, the height is (1080 - 230 - 72) / 2 =
        // 389.
        AutoSizeUtils.setViewSize(view, cardWidth, viewHeight);
    }

    @Override
    public void createView(ViewGroup parent) {
        View view = new View(parent.getContext());
        initView(view);
    }
}
