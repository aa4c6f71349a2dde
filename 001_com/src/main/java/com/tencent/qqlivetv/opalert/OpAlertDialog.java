/*
 * Full-screen dialog that shows the pop-up picture with an exit button and an optional jump
 * button, and closes itself after a timeout. Builder sets the data, the image loader and the
 * owning activity before create. onCreate inflates the layout by name, and initViews fills it with
 * the bitmap it reads from the loader's cache rather than loading it again. show goes ahead only
 * while the owning activity is alive: it reports the display, plays a scale-in animation and
 * starts mDisappearRunnable, which key presses cancel and restart. dismiss cancels that timer and
 * clears OpAlert's reference.
 */
package com.tencent.qqlivetv.opalert;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHandler;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.widget.BaseDialog;
import com.lanvenex.aiagent.base.ui.widget.EaseBackOutFocusHighlight;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseElasticOutInterpolator;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.tencent.qqlivetv.midelia.ui.BoundItemAnimator;

public class OpAlertDialog extends BaseDialog {

    public static final String TAG = "opaler-OpAlertDialog";

    /**
     * 1000 * 60 * 10 = 600000 ms, the longest delay before the dialog closes itself.
     */
    private static final int TIPS_SHOW_MAX_TIME = 1000 * 60 * 10;

    // context Activity
    private Context mContext;

    /**
     * Created lazily in getHandler.
     */
    private Handler mHandler;

    // 数据
    private OpAlertData mOpAlertData;

    // 显示图片
    private ImageView mImageView;

    // 图片装载器
    private ImageLoader mImageLoader;

    // 确定按钮
    private Button mPositivieButton;

    // 退出按钮
    private Button mNegativeButton;

    //内容布局
    private ViewGroup mContentLayout;

    // 效果
    private FocusHighlightHandler mFocusHighlight;

    /**
     * Set by Builder; show requires it alive, and the jump action uses it as the context for
     * parsing.
     */
    private Activity mOwnActivity;
    private final Interpolator mShowInterpolator = new EaseElasticOutInterpolator(1000);

    public OpAlertDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OpAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }


    public void setOwnActivity(Activity ownActivity) {
        this.mOwnActivity = ownActivity;
    }

    public OpAlertData getOpAlertData() {
        return mOpAlertData;
    }

    public void setOpAlertData(OpAlertData opAlertData) {
        this.mOpAlertData = opAlertData;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name, so these resource names must exist.
        setContentView(ResHelper.getLayoutResIDByName(mContext, "opalert_dialog"));
        initData();
        initViews();

    }

    private void initData() {

    }

    /**
     * Auto-close task; show and the key listener post it, while dismiss and every key press remove
     * it.
     */
    private Runnable mDisappearRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void initViews() {
        // init window
        initWindowParams();

        // get views
        mContentLayout = (ViewGroup) findViewById(ResHelper.getIdResIDByName(mContext, "contentlayout"));
        mPositivieButton = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "positiveButton"));
        mNegativeButton = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton"));
        mImageView = (ImageView) findViewById(ResHelper.getIdResIDByName(mContext, "pic"));


        // With no data or loader the views stay unfilled and no listeners or timer are set here.
        if (mOpAlertData == null || mImageLoader == null) {
            TVCommonLog.e(TAG, "initViews mOpAlertData or mImageLoader is empty!");
            return;
        }

        // 从缓存中拿Bitmap
        Bitmap bitmapFromCache = mImageLoader.getBitMapFromCache(mOpAlertData.getPic());

        // The bitmap is expected in the cache because OpAlert builds the dialog only after the
        // loader has delivered it; if it is gone, setup stops here.
        if (bitmapFromCache == null) {
            TVCommonLog.e(TAG, "initViews bitmapFromCache is empty!");
            return;
        }

        // set data
        mImageView.setImageBitmap(bitmapFromCache);

        // Shared by both buttons' focus listeners to animate focus changes.
        mFocusHighlight = new EaseBackOutFocusHighlight(false);

        // Without exit data the button keeps its layout text; in every case it closes the dialog.
        if (mOpAlertData.getExitBtn() != null)
            mNegativeButton.setText(mOpAlertData.getExitBtn().getText());
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mNegativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                mFocusHighlight.onItemFocused(view, hasFocus);
            }
        });

        // Present only when the message had both a jump URI and click text, as OpAlertHelper
        // decides.
        if (mOpAlertData.getJumpBtn() != null) {
            mPositivieButton.setVisibility(View.VISIBLE);
            mPositivieButton.setText(mOpAlertData.getJumpBtn().getText());

            mPositivieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty URI no action runs, but the click is still reported and the
                    // dialog still closes.
                    if (!TextUtils.isEmpty(mOpAlertData.getJumpBtn().getActionUri())) {
                        GaldaZoAction action = GaldaZoParser.parse(mOwnActivity, mOpAlertData.getJumpBtn().getActionUri());
                        if (action != null)
                            action.doAction(true);
                    }
                    // The click is reported first; the dialog then closes 500 ms later rather than
                    // at once.
                    OpAlertHelper.reportBtnClick(mOpAlertData);
                    // 延时消失
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 500);
                }
            });

            mPositivieButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    mFocusHighlight.onItemFocused(view, hasFocus);
                }
            });
        } else {
            mPositivieButton.setVisibility(View.GONE);
        }

        // Example: showtime 20 gives 20000 ms; anything above 600000 is cut to TIPS_SHOW_MAX_TIME.
        final int showTimeMs = mOpAlertData.getShowtime() * 1000;
        //按键显示一直在界面
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key-down stops the timer and key-up restarts the full delay, so the dialog stays
                // while keys are being pressed; returning false lets the key go on to normal
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    getHandler().removeCallbacks(mDisappearRunnable);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    getHandler().removeCallbacks(mDisappearRunnable);
                    getHandler().postDelayed(mDisappearRunnable, showTimeMs > TIPS_SHOW_MAX_TIME?TIPS_SHOW_MAX_TIME:showTimeMs);
                }
                return false;
            }
        });

    }


    private void initWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Copying the current attributes keeps the theme's settings; only size and gravity change.
        params.copyFrom(window.getAttributes());
        //只铺满窗口
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Paints the decor view behind the content a translucent black.
        window.getDecorView().setBackgroundColor(0xcc000000);
    }

    public Handler getHandler() {
        // new Handler() binds to the Looper of the thread that first calls this, and every delayed
        // close runs there.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    @Override
    public void show() {
        // If the owner is gone or finishing, nothing is shown, reported or scheduled.
        if (mOwnActivity != null && !mOwnActivity.isFinishing()) {
            super.show();
            TVCommonLog.i(TAG, "show,full=" + WindowPlayerProxy.isFullScreen()
                    + ",isShowing=" + OpAlert.getInstance().isDialogShowing());

            OpAlertHelper.reportBtnShow(mOpAlertData);
            if (mContentLayout != null) {
                AnimatorSet animatorSet = new AnimatorSet();
                // Alpha goes from 0 to 1 while the scale goes from 0.3 up to 1.05, down to 0.9 and
                // settles at 1, over 1000 ms.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(mContentLayout, "alpha", 0, 1, 1, 1)
                        , ObjectAnimator.ofFloat(mContentLayout, "scaleX", 0.3f, 1.05f, 0.9f, 1f)
                        , ObjectAnimator.ofFloat(mContentLayout, "scaleY", 0.3f, 1.05f, 0.9f, 1f)
                );
                animatorSet.setInterpolator(mShowInterpolator);
                animatorSet.setDuration(1000);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        TVCommonLog.d(TAG, "show,anim end,full=" + WindowPlayerProxy.isFullScreen());
                    }
                });
                animatorSet.start();
            }
            final int showTimeMs = mOpAlertData.getShowtime() * 1000;
            // Any older timer is removed first, so only one auto-close is pending.
            getHandler().removeCallbacks(mDisappearRunnable);
            getHandler().postDelayed(mDisappearRunnable, showTimeMs >= TIPS_SHOW_MAX_TIME?TIPS_SHOW_MAX_TIME:showTimeMs);
        } else {
            TVCommonLog.i(TAG, "show:mOwnActivity=null or finished");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the pending timer so it cannot fire after closing, then clears OpAlert's
        // reference.
        getHandler().removeCallbacks(mDisappearRunnable);
        OpAlert.getInstance().clearDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
            int toDirectionKey = -1;
            BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ev.hasNoModifiers()) {
                        toDirectionKey = View.FOCUS_LEFT;
                        boundary = BoundItemAnimator.Boundary.LEFT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (ev.hasNoModifiers()) {
                        toDirectionKey = View.FOCUS_RIGHT;
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (ev.hasNoModifiers()) {
                        toDirectionKey = View.FOCUS_UP;
                        boundary = BoundItemAnimator.Boundary.UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (ev.hasNoModifiers()) {
                        toDirectionKey = View.FOCUS_DOWN;
                        boundary = BoundItemAnimator.Boundary.DOWN;
                    }
                    break;
                default:
                    break;
            }
            // toDirectionKey stays -1 for other keys and for D-pad keys with modifiers; the
            // View.FOCUS_* directions are positive, so only plain D-pad presses get here.
            if (toDirectionKey > 0 && getCurrentFocus() != null) {
                View view = getCurrentFocus().focusSearch(toDirectionKey);
                if (view == null) {
                    // No view lies in that direction, so the focused view bounces toward that edge
                    // and the key is consumed, which keeps focus inside the dialog.
                    BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                    return true;
                }
            }
        }
        boolean ret = super.dispatchKeyEvent(ev);
        // A key press the window left unhandled falls back to onKeyDown.
        if (!ret && ev.getAction() == KeyEvent.ACTION_DOWN) {
            ret = onKeyDown(ev.getKeyCode(), ev);
        }
        return ret;
    }

    /**
     * Gathers what the dialog needs; create passes the data, the loader and the owner to the new
     * dialog. The style field starts at 0, but the constructor sets it from a named resource
     * before create can run.
     */
    public static final class Builder {
        private Activity mOwnActivity;


        private OpAlertData mOpAlertData;
        // image loader
        private ImageLoader mImageLoader;

        public Builder(Activity activity) {
            this.mOwnActivity = activity;
            style = ResHelper.getStyleResIDByName(mOwnActivity, "OpAlertDialog");
        }


        private int style = 0;

        public OpAlertDialog create() {
            final OpAlertDialog dialog = new OpAlertDialog(mOwnActivity, style);
            dialog.setOpAlertData(mOpAlertData);
            dialog.setImageLoader(mImageLoader);
            dialog.setOwnActivity(mOwnActivity);
            return dialog;
        }

        public void setData(OpAlertData opAlertData) {
            mOpAlertData = opAlertData;
        }

        public void imageLoader(ImageLoader imageLoader) {
            mImageLoader = imageLoader;
        }
    }


}
