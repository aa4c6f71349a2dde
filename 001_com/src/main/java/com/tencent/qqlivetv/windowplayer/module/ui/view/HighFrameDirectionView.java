/*
 * Shows a full-screen high frame rate notice: text from string resources, a picture from a
 * configured URL, and a back button. The panel stays hidden after inflation until show() makes it
 * visible, focuses the back button and sends a show statistic. Pressing the back button calls the
 * listener's onBack. Every key event goes to the module listener first, but center/enter and
 * left/right key-downs also reach the child views, so the button can still be pressed and focus
 * moved. setModuleListener must be called before the button is clicked, because the click handler
 * calls the listener directly.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.Properties;

public class HighFrameDirectionView extends TVCompatRelativeLayout implements WindowModule<HighFrameDirectionView.DirectionListener> {
    /**
     * Set only by the constructor; onFinishInflate skips all setup while it is null, and show()
     * uses it for the statistic label.
     */
    private Context context = null;
    private DirectionListener moduleListener;
    private TVCompatRelativeLayout directionLayout;
    private TVCompatButton backButton;
    private TVCompatTextView titleText;
    private TVCompatTextView description1Text;
    private TVCompatTextView description2Text;
    private AbstractModulePresenter presenter;
    /**
     * Records the click with EventCollector first, then passes the back button click to the module
     * listener as onBack.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (v.getId() == R.id.btn_back) {
                moduleListener.onBack();
            }
        }
    };

    public HighFrameDirectionView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // With no context the child fields stay null; show() and hide() check directionLayout, so
        // they still work in that case.
        if (context == null) {
            return;
        }
        // Starts hidden; only show() makes the panel visible.
        setVisibility(GONE);

        directionLayout = findViewById(R.id.high_frame_direction_view);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.tv_high_frame_title);
        description1Text = findViewById(R.id.tv_description_1);
        description2Text = findViewById(R.id.tv_description_2);

        backButton.setOnClickListener(clickListener);

        String title = context.getString(R.string.high_frame_title);
        String content1 = context.getString(R.string.high_frame_content_1);
        String content2 = context.getString(R.string.high_frame_content_2);
        String buttonName2Know = context.getString(R.string.high_frame_know);

        // The inner layout gets a semi-transparent black background, so the player behind it stays
        // faintly visible.
        directionLayout.setBackgroundColor(context.getResources().getColor(R.color.ui_color_black_80));
        titleText.setText(title);
        description1Text.setText(content1);
        description2Text.setText(content2);
        backButton.setText(buttonName2Know);

        final ImageView iv = findViewById(R.id.iv_high_frame_post_pic);
        String url = ConfigHelper.getInstance().getUrl("high_frame_direction_pic");//图片地址
        // The bundled drawable is both placeholder and error image, so a picture still shows if
        // the configured URL is missing or the load fails; the callback puts the loaded drawable
        // into the ImageView.
        GlideServiceHelper.getGlideService().into(iv,
                GlideServiceHelper.getGlideService().with(iv).load(url)
                    .placeholder(R.drawable.high_frame_direction_pic)
                    .error(R.drawable.high_frame_direction_pic),
                drawable -> setPostImage(iv, drawable));
    }

    private static void setPostImage(final ImageView iv, Drawable drawable) {
        iv.setImageDrawable(drawable);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(DirectionListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    /**
     * The outer view is shown and given focus first; the inner layout, button focus and the
     * statistic follow only when inflation has set directionLayout.
     */
    public void show() {
        setVisibility(VISIBLE);
        requestFocus();
        if (directionLayout != null) {
            directionLayout.setVisibility(VISIBLE);
            focusBackButton();
            reportShow(context.getString(R.string.high_fps));
        }
    }

    /**
     * Builds a uniform statistic with the frame label as a property, tags it as the know-page show
     * event, attaches the recent navigation paths and then sends it. Each call sends one report.
     */
    private void reportShow(String frame) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        properties.put("frame", frame);
        statData.setElementData("PlayerActivity", "", "", "", "", "", "event_player_know_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Hides both the outer view and the inner layout, so the next show() has to make both visible
     * again.
     */
    public void hide() {
        setVisibility(GONE);
        if (directionLayout != null) {
            directionLayout.setVisibility(GONE);
        }
    }

    public void focusBackButton() {
        // A hidden button cannot take focus, so the request is made only when the button is
        // visible.
        if (backButton != null && backButton.getVisibility() == VISIBLE) {
            backButton.requestFocus();
        }
    }

    /**
     * The listener always sees the event first, and its result is returned for most keys. For
     * example, DPAD_UP returns the listener's result. DPAD_LEFT with ACTION_DOWN is also
     * dispatched to the children and returns their result. DPAD_LEFT with ACTION_UP returns only
     * the listener's result. Center and enter go to the children for both down and up, so the
     * button's click still fires.
     */
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (moduleListener != null) {
            boolean isDispatched = moduleListener.dispatchKeyEvent(ev);
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || ev.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(ev);
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN && (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return super.dispatchKeyEvent(ev);
            }
            return isDispatched;
        }
        // With no listener the event is logged and dropped; the children never see it.
        TVCommonLog.w("HighFrameDirectionView", "dispatchKeyEvent: mModuleListener is NULL");
        return false;
    }

    /**
     * The onBack callback is added to the shared module events for the back button.
     */
    public interface DirectionListener extends ModuleEventListener {
        void onBack();
    }
}
