/*
 * Shows the multi-angle tip bar for a live stream in the status roll, plus a hint text in the
 * status roll's top layout. createView inflates the view hidden. onAppear reveals and focuses the
 * tip button only when playback is not buffering and the multi-angle helper allows tips, and
 * onDisappear hides everything again. While the button has focus, its key listener closes the roll
 * on back, menu or down, and forwards the last two. setBufferState must be called before onAppear,
 * which reads the buffer state.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;

public class LiveMultiAngleAdapter extends AbsContentAdapter {
    private View rootView;
    private Button tipsButton;
    private BufferState bufferState;
    private TextView topRightTipsText;

    //多机位相关key event
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            TVCommonLog.i("SRL-LiveMultiAngleAdapter", "onKey:" + keyCode + " action:" + event.getAction());
            if (MultiAngleHelper.getMultiAngleFlag(statusRollView.getTVMediaPlayerMgr())) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back on release closes the roll and consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        statusRollView.disappear(false, true);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        // Menu and down close the roll first, then forward the same event so the
                        // next handler still sees the key.
                        statusRollView.disappear(false, true);
                        statusRollView.notifyKeyEvent(event);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        statusRollView.disappear(false, true);
                        statusRollView.notifyKeyEvent(event);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed on other actions too, so only its release acts here and it
                    // does not reach other handlers.
                    return true;
                }
            }
            return false;
        }
    };

    public void setBufferState(BufferState bufferState) {
        this.bufferState = bufferState;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.tvmediaplayer_module_status_roll_live_multiangle, parent, false);
        rootView = view;
        // The root stays invisible and the button gone until onAppear decides to show them.
        rootView.setVisibility(View.INVISIBLE);

        tipsButton = view.findViewById(R.id.video_multiangle_tipsbar);
        tipsButton.setFocusable(true);
        tipsButton.setOnKeyListener(keyListener);
        tipsButton.setVisibility(View.GONE);

        // The hint text belongs to the status roll's top layout, not to the inflated view, so it
        // is shown and hidden separately from the root.
        topRightTipsText = statusRollView.getTopLayoutView().findViewById(R.id.video_topright_tips_text);
        topRightTipsText.setText("按【菜单键】切换清晰度");
        topRightTipsText.setMaxEms(20);
        topRightTipsText.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAppear(boolean autoAppear) {
        TVCommonLog.i("SRL-LiveMultiAngleAdapter", "onAppearIml");
        // Does nothing before createView has run.
        if (isViewInit()) {
            if (!bufferState.isBuffering() && MultiAngleHelper.sIsMultiAngleTipsCanShow) {
                String multiAngleTips = MultiAngleHelper.getLiveStyleTipText(statusRollView.getTVMediaPlayerMgr());
                if (!TextUtils.isEmpty(multiAngleTips)) {
                    tipsButton.setText(multiAngleTips);
                }
                rootView.setVisibility(View.VISIBLE);
                tipsButton.setVisibility(View.VISIBLE);
                tipsButton.requestFocus();
            } else {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("SRL-LiveMultiAngleAdapter", "onAppearIml:mBufferState=" + bufferState.isBuffering() + ",canshow=" + MultiAngleHelper.sIsMultiAngleTipsCanShow);
                }
                tipsButton.setVisibility(View.GONE);
                tipsButton.clearFocus();
            }

            // The top-right hint has its own rule: it shows when not buffering and not projecting,
            // whether or not the tip button is shown.
            if (!bufferState.isBuffering() && !MultiAngleHelper.isProjection(statusRollView.getTVMediaPlayerMgr())) {
                topRightTipsText.setText("按【菜单键】切换清晰度");
                topRightTipsText.setVisibility(View.VISIBLE);
            } else {
                topRightTipsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDisappear() {
        TVCommonLog.i("SRL-LiveMultiAngleAdapter", "onDisappearIml");
        if (isViewInit()) {
            // Posts statusbarClose only when the tip bar was actually showing, so this check must
            // come before the button is hidden below.
            if (tipsButton.getVisibility() == View.VISIBLE) {
                statusRollView.notifyEventBus("statusbarClose");
            }
            rootView.setVisibility(View.INVISIBLE);
            tipsButton.setVisibility(View.GONE);
            tipsButton.clearFocus();

            topRightTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * 提示条可见时重新获取焦点
     */
    public void refreshFocus() {
        if (isViewInit() && tipsButton.getVisibility() == View.VISIBLE) {
            tipsButton.requestFocus();
        }
    }

    public void setTopRightTipsVisibility(int visibility) {
        // Ignored before the view has been created.
        if (isViewInit() && topRightTipsText != null) {
            topRightTipsText.setVisibility(visibility);
        }
    }
}
