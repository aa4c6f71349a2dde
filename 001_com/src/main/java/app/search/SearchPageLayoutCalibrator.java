/*
 * Sets up a horizontal layout calibrator for the search page by registering a left offset for each
 * search panel id, converted from design pixels, at construction. The result panel's offset
 * depends on the type argument. The align methods ask the base class to show one panel by id.
 * computeLeft is overridden so that reaching the current offset also triggers an exposure dispatch
 * before the base computation runs.
 */
package app.search;

import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.home.layout.HorizontalLayoutCalibrator;

import app.search5.ViewExposeService;

public class SearchPageLayoutCalibrator extends HorizontalLayoutCalibrator {
    public SearchPageLayoutCalibrator(ViewGroup viewGroup, int aiIntelligenceType) {
        super(viewGroup);
        setOffset(R.id.searchKeyboard, 0);
        setOffset(R.id.searchHome, AutoDesignUtils.designpx2px(632.0F));
        setOffset(R.id.searchKeyword, AutoDesignUtils.designpx2px(632.0F));

        // Types 2 and 3 use 1118 design pixels and every other value uses 1192, so type 2 places
        // the result panel 74 design pixels further left than type 1 does.
        int margin = aiIntelligenceType == 2 ||
                aiIntelligenceType == 3 ? 1118 : 1192;
        setOffset(R.id.searchResult, AutoDesignUtils.designpx2px(margin));
    }

    @Override
    protected int computeLeft(int contentWidth, int totalWidth, int normalPadding) {
        // This is an exact equality check, so the dispatch happens only on the call where the
        // padding equals the current offset; every other call just delegates.
        if (normalPadding == getCurrentOffset()) {
            // 到达当前偏移时派发一次曝光检测
            ViewExposeService.getInstance().scheduleDispatch();
        }
        return super.computeLeft(contentWidth, totalWidth, normalPadding);
    }

    /**
     * Each align method logs the flag and passes its panel id to show with true as the second
     * argument and no callback, so the methods differ only in which id they pass.
     */
    public void alignHome3(boolean anim) {
        TVCommonLog.i("SearchPageLayoutCalibrator", "alignHome() called with: now = [" + anim + "]");
        show(R.id.searchHome, true, anim, null);
    }

    public void alignKeyboard3(boolean anim) {
        TVCommonLog.i("SearchPageLayoutCalibrator", "alignKeyboard() called with: now = [" + anim + "]");
        show(R.id.searchKeyboard, true, anim, null);
    }

    public void alignKeyword3(boolean anim) {
        TVCommonLog.i("SearchPageLayoutCalibrator", "alignKeyword() called with: now = [" + anim + "]");
        show(R.id.searchKeyword, true, anim, null);
    }

    public void alignResult3(boolean anim) {
        TVCommonLog.i("SearchPageLayoutCalibrator", "alignResult() called with: now = [" + anim + "]");
        show(R.id.searchResult, true, anim, null);
    }
}
