/*
 * Drives the live multi-angle part of the status roll: a focusable bottom tip bar and a top-right
 * hint text taken from statusRollView's top layout. Both start hidden. onAppear shows the bar only
 * when not buffering and when MultiAngleHelper's static flag allows it, and shows the hint when
 * not buffering and not projecting. onDisappear hides everything and sends "statusbarClose" if the
 * bar had been visible. The key listener on the bar closes the status roll on Back, Menu or Down.
 * setBufferState must be called before onAppear, because onAppear reads mBufferState without a
 * null check.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;

public class LiveMultiAngleAdapter extends AbsContentAdapter {
    private static final String TAG = "SRL-LiveMultiAngleAdapter";

    /**
     * Injected through setBufferState and read in onAppear. It must be non-null once the view is
     * initialised.
     */
    private BufferState mBufferState;
    private View mContentLayout;

    private Button mMultiAngleBottomBar;
    private TextView mMultiAngleTopRightTipsView;

    public void setBufferState(BufferState bufferState){
        mBufferState = bufferState;
    }

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(ResHelper.getLayoutResIDByName(parent.getContext(), "tvmediaplayer_module_status_roll_live_multiangle"), parent, false);
        // Kept so onAppear and onDisappear can toggle the whole content block.
        mContentLayout = v;
        // Starts invisible and only appears through onAppear.
        mContentLayout.setVisibility(View.INVISIBLE);

        mMultiAngleBottomBar = (Button) v.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_multiangle_tipsbar"));
        // Made focusable so that requestFocus in onAppear lets the key listener below receive
        // remote-control keys.
        mMultiAngleBottomBar.setFocusable(true);
        mMultiAngleBottomBar.setOnKeyListener(mOnMultiAngleTipsBarKeyListener);
        mMultiAngleBottomBar.setVisibility(View.GONE);

        // Looked up in statusRollView's top layout, not in the inflated view v, so statusRollView
        // and its top layout must already exist when createView runs.
        mMultiAngleTopRightTipsView = (TextView) statusRollView.getTopLayoutView().findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_topright_tips_text"));
        mMultiAngleTopRightTipsView.setText("按【菜单键】切换清晰度");
        mMultiAngleTopRightTipsView.setMaxEms(20);
        mMultiAngleTopRightTipsView.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onAppear(boolean autoAppear) {
        TVCommonLog.i(TAG, "onAppearIml");
        if (isViewInit()) {
            // Both conditions are needed. When buffering, or when the static flag is false, the
            // bar is hidden and loses focus.
            if (!mBufferState.isBuffering() && MultiAngleHelper.sIsMultiAngleTipsCanShow) {
                String text = MultiAngleHelper.getLiveStyleTipText(statusRollView.getTVMediaPlayerMgr());
                // An empty tip text keeps whatever text the bar already had.
                if(!TextUtils.isEmpty(text)) {
                    mMultiAngleBottomBar.setText(text);
                }
                mContentLayout.setVisibility(View.VISIBLE);
                mMultiAngleBottomBar.setVisibility(View.VISIBLE);
                mMultiAngleBottomBar.requestFocus();
            } else {
                TVCommonLog.d(TAG, "onAppearIml:mBufferState=" + mBufferState.isBuffering() + ",canshow=" + MultiAngleHelper.sIsMultiAngleTipsCanShow);
                mMultiAngleBottomBar.setVisibility(View.GONE);
                mMultiAngleBottomBar.clearFocus();
            }

            //非缓冲状态 且 非投影状态，才去显示右上角非焦点态的提示
            if (!mBufferState.isBuffering() && !MultiAngleHelper.isProjection(statusRollView.getTVMediaPlayerMgr())) {
                // The text is set again each time, because other code can change this shared
                // top-layout view.
                mMultiAngleTopRightTipsView.setText("按【菜单键】切换清晰度");
                mMultiAngleTopRightTipsView.setVisibility(View.VISIBLE);
            } else {
                mMultiAngleTopRightTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDisappear() {
        TVCommonLog.i(TAG, "onDisappearIml");
        if (isViewInit()) {
            // "statusbarClose" is sent only if the bar was actually showing, so a disappear with
            // no visible bar sends no close event.
            if (mMultiAngleBottomBar.getVisibility() == View.VISIBLE) {
                statusRollView.notifyEventBus("statusbarClose");
            }
            mContentLayout.setVisibility(View.INVISIBLE);
            mMultiAngleBottomBar.setVisibility(View.GONE);
            mMultiAngleBottomBar.clearFocus();
            mMultiAngleTopRightTipsView.setVisibility(View.GONE);
        }
    }

    public void requestFocusMultiAngleBottomBar(){
        // Does nothing when the bar is hidden, so focus never moves to an invisible view.
        if (isViewInit()  && mMultiAngleBottomBar.getVisibility() == View.VISIBLE) {
            mMultiAngleBottomBar.requestFocus();
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setMultiAngleTopRightTipsViewVisible(int visible) {
        if (isViewInit() && mMultiAngleTopRightTipsView != null) {
            mMultiAngleTopRightTipsView.setVisibility(visible);
        }
    }

    private View.OnKeyListener mOnMultiAngleTipsBarKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            TVCommonLog.i(TAG, "onKey:" + keyCode + " action:" + event.getAction());
            // Keys are handled only while the player is in multi-angle mode. Otherwise the
            // listener returns false and default handling applies.
            if (MultiAngleHelper.getMultiAngleFlag(statusRollView.getTVMediaPlayerMgr())) {

                // The action runs on key-up. A Back key-down is consumed below, so the press
                // closes the status roll once, on release, and is not also handled elsewhere.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //收起状态栏
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        statusRollView.disappear(false, true);
                        return true;

                    } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Menu and Down close the status roll first, then forward the same event
                        // so the rest of the player still reacts to the key.
                        statusRollView.disappear(false, true);
                        statusRollView.notifyKeyEvent(event);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
            }
            return false;
        }
    };
}
