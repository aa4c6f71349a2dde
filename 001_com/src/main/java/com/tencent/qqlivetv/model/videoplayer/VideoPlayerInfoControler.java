/*
 * Shows an overlay with the current cid and vid over the player once a hidden key sequence is
 * typed, and refreshes it every second while open. Each key event goes through isAsRule, which
 * tracks progress through four DPAD_UP presses followed by MENU; a full match makes
 * showVideoPlayerInfoView add the overlay to the given parent layout. The overlay reports its
 * state back through onVideoPlayerInfoChange, which forwards it to an outer listener and starts or
 * stops a self-reposting refresh task on a main-thread Handler. setVideoPlayerInfo supplies the
 * data shown on each refresh.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;

/** 视频播放数据状态显示控制类 */
public class VideoPlayerInfoControler implements VideoPlayerInfoView.OnVideoPlayerInfoChangeListener{
    private static final String TAG = "VideoPlayerInfoControler";

    // 如何触发显示：按键顺序：四次上，一次MENU，任何不匹配的按键置零
    public static final int VIDEO_PLAYER_INFO_VIEW_START = 0;       // 开始显示
    public static final int VIDEO_PLAYER_INFO_VIEW_GET_INFO = 1;   // 取数据
    public static final int VIDEO_PLAYER_INFO_VIEW_END = 2;         // 结束


    public static final int PHILIPS_KEYCODE_MENU = 282; //飞利浦

    /**
     * Order matters: progress is an index into this array, and each key must be pressed and
     * released in turn.
     */
    private int mDoorKeyList[] = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_MENU};
    /**
     * Index of the next expected key in mDoorKeyList, from 0 to length - 1.
     */
    private int mCurrentMacthKeyCount = 0;
    /**
     * Set by a matching ACTION_DOWN, so only that key's ACTION_UP advances the count and
     * auto-repeated downs are ignored.
     */
    private boolean isKeyDown = false;

    private static final int UPDATE_PLAYER_INFO_DURATION = 1000;

    Context mContext;
    // 主线程Handler，复用同一实例以便能移除已投递的任务
    private Handler mHandler;
    // 播放器数据窗口
    private VideoPlayerInfoView mVideoPlayerInfoView;
    // 父布局
    FrameLayout mParentLayout;
    // 播放数据内容
    private ArrayList<String> mVideoPlayerInfo;
    // 事件监听器
    public interface OnVideoPlayerInfoChangeListener {
        void onVideoPlayerInfoChange(int state);
    }
    OnVideoPlayerInfoChangeListener mOnVideoPlayerInfoChangeListener;

    // 按规则匹配判断是否需要显示菜单
    public boolean isAsRule(KeyEvent event) {
        boolean result = false;

        int key = event.getKeyCode();
        // On that platform the remote's menu button sends the custom code, which is mapped to
        // KEYCODE_MENU so the last step can still match.
        if (TextUtils.equals(TvBaseHelper.getPt(), "PHILIPS")
                && key == PHILIPS_KEYCODE_MENU) {
            key = KeyEvent.KEYCODE_MENU;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isKeyDown) {
                return result;
            }

            if ((mCurrentMacthKeyCount < mDoorKeyList.length)
                    && mDoorKeyList[mCurrentMacthKeyCount] == key) {
                isKeyDown = true;

            } else {
                // A wrong key restarts from the beginning, not from itself: with five UPs in a
                // row, the fifth down expects MENU at index 4, resets to 0, and its up is then
                // ignored, so four fresh UPs are needed.
                mCurrentMacthKeyCount = 0;
                isKeyDown = false;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            // An up with no matching down, such as the up of a key that just reset the count, is
            // ignored.
            if (!isKeyDown) {
                return result;
            }

            if ((mCurrentMacthKeyCount < mDoorKeyList.length)
                    && mDoorKeyList[mCurrentMacthKeyCount] == key) {
                // Example: after four UP press/release pairs the count is 4; MENU down sets
                // isKeyDown, and MENU up finds 4 == length - 1, resets the state and returns true
                // once.
                if (mCurrentMacthKeyCount == mDoorKeyList.length - 1) {
                    mCurrentMacthKeyCount = 0;
                    isKeyDown = false;
                    result = true;
                    return result;

                } else {
                    mCurrentMacthKeyCount++;
                }
            } else {
                mCurrentMacthKeyCount = 0;
            }

            isKeyDown = false;
        }

        return result;
    }

    // 设置播放的视频数据
    public void setVideoPlayerInfo(String cid, String vid) {
        // The data is a flat list of label/value pairs, ["cid", cid, "vid", vid], with null values
        // stored as "".
        if(mVideoPlayerInfo == null){
            mVideoPlayerInfo = new ArrayList<String>();
        }else{
            mVideoPlayerInfo.clear();
        }
        mVideoPlayerInfo.add("cid");
        mVideoPlayerInfo.add((cid != null) ? cid : "");
        mVideoPlayerInfo.add("vid");
        mVideoPlayerInfo.add((vid != null) ? vid : "");
    }

    // 显示播放的视频数据
    public void showVideoPlayerInfoView(Context context,
                                        FrameLayout parentLayout) {
        TVCommonLog.i(TAG, "janedoe showVideoPlayerInfoView");

        if((null == context) || (null == parentLayout)){
            return;
        }

        mContext = context;
        mParentLayout = parentLayout;

        // The view is created and added only once; after END clears it, the next call builds and
        // adds a new one.
        if(mVideoPlayerInfoView == null){
            mVideoPlayerInfoView = new VideoPlayerInfoView(context);
            parentLayout.addView(mVideoPlayerInfoView);
        }

        // The outer listener hears GET_INFO before the view is filled, so it can call
        // setVideoPlayerInfo to refresh the data passed just below.
        onVideoPlayerInfoChange(VIDEO_PLAYER_INFO_VIEW_GET_INFO);

        mVideoPlayerInfoView.setOnVideoPlayerInfoChangeListener(this);
        // 显示
        mVideoPlayerInfoView.setVisibility(View.VISIBLE);
        // 获取焦点，接受按键消息
        mVideoPlayerInfoView.setFocusable(true);
        mVideoPlayerInfoView.updataVideoPlayerInfoView(mVideoPlayerInfo);
        mVideoPlayerInfoView.requestFocus();
    }

    // 按规则操作，判断是否显示菜单窗口
    public boolean showVideoPlayerInfoViewAsRule(Context context,
                                                 FrameLayout parentLayout, KeyEvent event) {

        if (isAsRule(event)) {
            showVideoPlayerInfoView(context, parentLayout);
            return true;
        }

        return false;
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setOnVideoPlayerInfoChangeListener(OnVideoPlayerInfoChangeListener listener) {
        mOnVideoPlayerInfoChangeListener = listener;
    }

    // 事件回调
    @Override
    public void onVideoPlayerInfoChange(int state) {
        if (mOnVideoPlayerInfoChangeListener != null) {
            mOnVideoPlayerInfoChangeListener.onVideoPlayerInfoChange(state);
        }

        // The outer listener is told of every state first; the switch then acts only on START and
        // END, leaving GET_INFO to the listener.
        switch(state){
            case VIDEO_PLAYER_INFO_VIEW_START:{

                TVCommonLog.i(TAG, "janedoe VideoPlayerInfoView.VIDEO_PLAYER_INFO_VIEW_START");
                if (getHandler() != null) {
                    // getHandler is null until showVideoPlayerInfoView stores a context, so a
                    // START before that starts no refresh loop.
                    getHandler().postDelayed(mUpdatePlayerInfoViewRunnable, UPDATE_PLAYER_INFO_DURATION);
                }

                break;
            }


            case VIDEO_PLAYER_INFO_VIEW_END:{
                TVCommonLog.i(TAG, "janedoe VideoPlayerInfoView.VIDEO_PLAYER_INFO_VIEW_END");
                if (getHandler() != null) {
                    // removeCallbacks drops every pending post of the task, which ends the
                    // self-reposting loop.
                    getHandler().removeCallbacks(mUpdatePlayerInfoViewRunnable);
                }

                if ((mParentLayout != null) && (mVideoPlayerInfoView != null)) {
                    // 先回收资源(removeView)，再获取焦点(requestFocus)
                    mParentLayout.removeView(mVideoPlayerInfoView);
                    mParentLayout.requestFocus();
                }

                // Clearing the reference makes the refresh task skip its update and lets a later
                // show create a fresh view.
                mVideoPlayerInfoView = null;

            }

            default:{
                break;
            }
        }



    }

    public Handler getHandler(){
        if(mContext != null){
            if (mHandler == null) {
                // Bound to the main looper so the refresh task runs on the UI thread, where the
                // view may be touched.
                mHandler = new Handler(mContext.getMainLooper());
            }
            return mHandler;
        }else{
            return null;
        }
    }

    private Runnable mUpdatePlayerInfoViewRunnable= new Runnable() {
        @Override
        public void run() {
            if(mVideoPlayerInfoView != null){
                onVideoPlayerInfoChange(VIDEO_PLAYER_INFO_VIEW_GET_INFO);
                mVideoPlayerInfoView.updataVideoPlayerInfoView(mVideoPlayerInfo);
            }
            if(getHandler() != null){
                // Reposts itself every 1000 ms, even after the view is gone, until END removes it.
                getHandler().postDelayed(mUpdatePlayerInfoViewRunnable, UPDATE_PLAYER_INFO_DURATION);
            }
        }
    };
}
