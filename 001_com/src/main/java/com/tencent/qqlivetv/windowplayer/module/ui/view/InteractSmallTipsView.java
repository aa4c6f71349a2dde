/*
 * Shows the small-window panel for interactive content in one of two states. showProgress shows a
 * loading icon, a fixed title and a percent subtitle, over either a semi-transparent black color
 * or a picture from a configured URL. showGameOver hides the icon and shows a title with the
 * product name over the configured picture. Child views are looked up after inflation and each one
 * is checked for null before use, so calls made before then only change the background and
 * visibility.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class InteractSmallTipsView extends PercentRelativeLayout implements WindowModule<ModuleListener> {

    /**
     * These stay null until onFinishInflate runs or if the layout lacks the ids.
     */
    private ImageView iconView;
    private TextView mainTitleText;
    private TextView subTitleText;

    private AbstractModulePresenter presenter;

    public InteractSmallTipsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = findViewById(R.id.interact_small_icon);
        mainTitleText = findViewById(R.id.interact_main_title);
        subTitleText = findViewById(R.id.interact_sub_title);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    /**
     * 展示加载进度
     * @param progress 进度
     * @param needForce true：使用半透明黑色背景 false：加载背景图
     */
    public void showProgress(int progress, boolean needForce) {
        // The forced case sets a plain color immediately, with no image load.
        if (needForce) {
            setBackgroundColor(getResources().getColor(R.color.ui_color_black_60));
        } else {
            loadBackground();
        }

        setVisibility(VISIBLE);

        //展示loading icon
        if (iconView != null) {
            iconView.setVisibility(VISIBLE);
        }

        if (mainTitleText != null) {
            mainTitleText.setText(R.string.interact_small_window_main_tip);
        }

        if (subTitleText != null) {
            // The percent text is passed as a format argument. For example, progress 45 gives
            // "45%". The value is not range-checked, so 120 gives "120%".
            String subTitle = getResources().getString((R.string.interact_small_window_sub_tip), progress + "%");
            subTitleText.setText(subTitle);
        }
    }

    /**
     * game over
     */
    public void showGameOver(String productName) {
        // Unlike the progress state, game over always loads the configured picture.
        loadBackground();
        setVisibility(VISIBLE);

        //Game over不展示icon
        if (iconView != null) {
            iconView.setVisibility(GONE);
        }

        //Game over标题中展示游戏名称
        if (mainTitleText != null) {
            // The product name is formatted into the title resource; a null name is formatted as
            // "null".
            String mainTitle = getResources().getString(R.string.mediaplayer_dialog_gameover_title, productName);
            mainTitleText.setText(mainTitle);
        }

        if (subTitleText != null) {
            subTitleText.setText(R.string.mediaplayer_dialog_gameover_sub_title);
        }
    }

    /**
     * 加载小窗背景
     */
    public void loadBackground() {
        // Clears any earlier background, such as the color from a forced showProgress, before
        // loading. The black drawable is shown while the picture loads and again if the load
        // fails.
        this.setBackgroundDrawable(null);
        Drawable defaultDrawable = getResources().getDrawable(R.color.black);
        GlideServiceHelper.getGlideService().into(this,
                GlideServiceHelper.getGlideService().with(this).load(ConfigHelper.getInstance().getUrl("small_player_background"))
                        .placeholder(defaultDrawable).error(defaultDrawable), drawable -> applyBackground(drawable));
    }

    /**
     * ViewCompat.setBackground is used to replace the layout's background with the loaded
     * drawable.
     */
    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(this, drawable);
    }

}
