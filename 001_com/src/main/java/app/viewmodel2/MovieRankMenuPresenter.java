/*
 * Shows a TextMenuViewInfo as a focusable movie-rank menu item. bindData sets a size-40 title and
 * registers the text as a voice key. States 2 and 1 drive the selected flag and the highlight.
 * queryText lets voice queries move focus onto the item.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.tencent.qqlivetv.arch.yjview.MovieRankMenuItemComponent;

import app.ui.VoiceControl2;

public class MovieRankMenuPresenter extends BaseComponentViewModel<TextMenuViewInfo, MovieRankMenuItemComponent> {
    private TextMenuViewInfo menuInfo;


    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    @Override
    protected Class<TextMenuViewInfo> getDataClass() {
        return TextMenuViewInfo.class;
    }

    @Override
    public String queryText(String textType) {
        // Hidden items answer nothing. A shown but unfocused item tries to take focus and answers
        // an empty string when it succeeds, null otherwise. Only a focused item reaches the
        // superclass answer.
        if (!isViewShown()) {
            return null;
        }
        if (isFocusedState()) {
            return super.queryText(textType);
        }
        return getRootView() != null && getRootView().requestFocus() ? "" : null;
    }

    /**
     * The view is created first, then spacing comes from index and the size from width and height.
     */
    public void initWithSize(ViewGroup parent, int width, int height, int index) {
        createView(parent);
        getComponent().setItemSpacing(index);
        setViewSize(width, height);
    }

    @Override
    public MovieRankMenuItemComponent createComponent() {
        return new MovieRankMenuItemComponent();
    }

    @Override
    protected boolean bindData(TextMenuViewInfo menuInfo) {
        super.bindData(menuInfo);
        setFocusScaleEnabled(false);

        this.menuInfo = menuInfo;

        getComponent().setTitleWithSize(this.menuInfo.menuText, 40);
        // No voice key is bound for empty text.
        if (!TextUtils.isEmpty(menuInfo.menuText)) {
            VoiceControl2.bindVoiceKey(this, resolveAction(), menuInfo.menuText);
        }
        return true;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
            case 2:
                getComponent().setSelectedFlag(getStateFlag(2));
                break;
            case 1:
                getComponent().setHighlighted(getStateFlag(1));
                getRootView().setSelected(getStateFlag(1));
                break;
        }
    }
}
