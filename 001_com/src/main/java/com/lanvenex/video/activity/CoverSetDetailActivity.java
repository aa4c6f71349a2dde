/*
 * Shows a topic page: it builds the data-bound layout, feeds the view model's items to a
 * horizontal component list, and loads a background image and mask behind it. The view model
 * drives visibility through three observable flags. showNoData toggles the footer, showError binds
 * or unbinds the error view, and focusEnabled schedules a delayed fade-in of the content layout.
 * initData relies on mBinding, which initView sets, so it has to run after it. Left and right keys
 * bounce the list at either end, and voice intents are answered with spoken feedback after routing
 * by command.
 */
package com.lanvenex.video.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.xiri.Feedback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.databinding.ActivityCoversetDetailBinding;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.voice.VoiceCommandParser;
import com.lanvenex.video.widget.TopicComponentAdapter;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import app.ui.VoiceControl2;
import com.tencent.qqlivetv.arch.viewmodels.TopicComponentViewModel;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public class CoverSetDetailActivity extends BaseMvvmActivity<TopicComponentViewModel> {

    /**
     * Set in initView and null before it; every later method dereferences it without a check.
     */
    public ActivityCoversetDetailBinding mBinding;
    public TopicComponentAdapter mAdapter;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity. It is
     * used only to delay mAlphaRunnable, and onDestroy removes any pending post.
     */
    public Handler mHandler = new Handler();


    /**
     * Registered on showNoData. A true value makes the footer visible and refreshes it, and a
     * false value hides it. The cast holds because it is only added to an ObservableBoolean.
     */
    private Observable.OnPropertyChangedCallback mHeaderCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (((ObservableBoolean) observable).get()) {
                mViewModel.getFooterHelper().setFooterVisible(CoverSetDetailActivity.this, true);
                mViewModel.getFooterHelper().refreshFooter();
            } else {
                mViewModel.getFooterHelper().setFooterVisible(CoverSetDetailActivity.this, false);
            }
        }
    };

    /**
     * Registered on showError. A true value binds the error helper to this activity and refreshes
     * it, and a false value unbinds it again.
     */
    private Observable.OnPropertyChangedCallback mFooterCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (((ObservableBoolean) observable).get()) {
                mViewModel.getErrorHelper().bind(CoverSetDetailActivity.this);
                mViewModel.getErrorHelper().refreshError();
            } else {
                mViewModel.getErrorHelper().unbind(CoverSetDetailActivity.this);
            }
        }
    };

    /**
     * Registered on focusEnabled. Only a change to true acts, by posting the fade-in 300 ms later;
     * a change to false leaves the content's alpha as it is.
     */
    private Observable.OnPropertyChangedCallback mAlphaCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (((ObservableBoolean) observable).get()) {
                mHandler.postDelayed(mAlphaRunnable, 300);
            }
        }
    };

    protected void onPrepare() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Inflated with no parent and then installed as the content view, so the binding's root
        // becomes the whole screen.
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_coverset_detail, null, false);
        setContentView(mBinding.getRoot());
        mBinding.setViewModel(mViewModel);
        mBinding.componentList.setItemAnimator(null);
        // Tells the list that item changes do not alter its own size, so adapter updates need not
        // re-measure the list itself.
        mBinding.componentList.setHasFixedSize(true);
        // The 36 design pixels are scaled to device pixels and applied as a left gap before every
        // item except the first.
        mBinding.componentList.addItemDecoration(new SpacingItemDecoration(AutoDesignUtils.designpx2px(36)));
        mBinding.componentList.setRecycledViewPool(ModelRecycleUtils.getRecycledViewPool(this));

        // The helpers get their views before the callbacks below are registered, so a flag change
        // can already show the error or footer view.
        mViewModel.getErrorHelper().attachView((View) mBinding.errorLayout.errorView);
        mViewModel.getFooterHelper().bindFooterView((View) mBinding.footerLayout.footerView);
        mViewModel.showNoData.addOnPropertyChangedCallback(mHeaderCallback);
        mViewModel.showError.addOnPropertyChangedCallback(mFooterCallback);
        mViewModel.focusEnabled.addOnPropertyChangedCallback(mAlphaCallback);
    }

    @Override
    public void initData() {
        // The adapter shares mViewModel.items, so the view model has to exist already, which
        // initViewModel provides.
        mAdapter = new TopicComponentAdapter();
        mAdapter.bindActivity(this);
        mAdapter.setItems(mViewModel.items);
        mBinding.componentList.setAdapter(mAdapter);

        // Null if the intent carries no "extra_data"; the value is passed to init unchanged.
        ActionValueMap values = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        mViewModel.init(this, values, getFramekey());

        // The old path for this frame key is removed first, so the key holds a single entry.
        // getExtras reads the page id after init has run.
        PathRecorder.getInstance().removePath(getFramekey());
        PathRecorder.getInstance().addPath(getFramekey(), getPathName(), PathType.ACTIVITY, getExtras());

        mViewModel.selectIndex(0);

        // An OutOfMemoryError while decoding leaves bitmapMask null, and the mask view keeps
        // whatever the layout gave it.
        Bitmap bitmapMask = null;
        try {
            bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.topic_com_bgmask);
        } catch (OutOfMemoryError e) {}
        if (bitmapMask != null) {
            mBinding.bgMask.setImageBitmap(bitmapMask);
        }

        // The default background URL comes from config. Black shows while loading and on failure,
        // and the loaded drawable is set through applyBackgroundDrawable.
        GlideServiceHelper.getGlideService().into(mBinding.bgImage,
                GlideServiceHelper.getGlideService().with(mBinding.bgImage)
                        .load(ConfigHelper.getInstance().getUrl("topic_com_bg_default"))
                        .placeholder(R.color.black)
                        .error(R.color.black),
                drawable -> applyBackgroundDrawable(drawable));
    }

    private void applyBackgroundDrawable(Drawable drawable) {
        mBinding.bgImage.setImageDrawable(drawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a fade still pending, so it cannot run after the activity is destroyed.
        mHandler.removeCallbacks(mAlphaRunnable);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // bounce the list when moving past its first or last item
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))) {
            // Only a key-down with the list focused is checked. LEFT at selection 0, or RIGHT at
            // the last index, plays a boundary animation and consumes the key. For example, with 5
            // items and selection 4, RIGHT bounces instead of moving. Any other key goes to super.
            if (mBinding.componentList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mBinding.componentList.getAdapter() != null
                        && ((TopicComponentAdapter) mBinding.componentList.getAdapter()).getSelection() == 0) {
                    BoundItemAnimator.animate(mBinding.componentList, BoundItemAnimator.Boundary.LEFT_ALL);
                    return true;
                }
            } else if (mBinding.componentList.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mBinding.componentList.getAdapter() != null
                        && ((TopicComponentAdapter) mBinding.componentList.getAdapter()).getSelection()
                        == mBinding.componentList.getAdapter().getItemCount() - 1) {
                    BoundItemAnimator.animate(mBinding.componentList, BoundItemAnimator.Boundary.RIGHT_ALL);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public ActivityCoversetDetailBinding getDataBinding() {
        return mBinding;
    }

    public TopicComponentViewModel getViewModel() {
        return mViewModel;
    }


    @Override
    public void initParam() {
        super.initParam();
    }

    @Override
    public TopicComponentViewModel initViewModel() {
        return createViewModel(this, TopicComponentViewModel.class);
    }

    @Override
    public int getActionId() {
        return 57;
    }

    @Override
    protected String getExtras() {
        // Null until the view model is created, because this can be called before initViewModel.
        return mViewModel == null ? null : mViewModel.getPageId();
    }

    @Override
    public int getPageFeedbackModel() {
        return 2220;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected String getPathName() {
        return "CoverSetDetailActivity";
    }

    @Override
    public void onExecute(Intent intent) {
        // A non-empty result from the type-1 parser is spoken directly with mode 3. An empty or
        // null result sends the intent on to handleVoiceCommand.
        String feedback = VoiceCommandParser.forType(1).parseResult(intent);
        if (TextUtils.isEmpty(feedback)) {
            handleVoiceCommand(intent, 1);
        } else {
            Feedback voiceFeedback = new Feedback(this);
            voiceFeedback.begin(intent);
            voiceFeedback.feedback(feedback, 3);
        }
    }

    private void handleVoiceCommand(Intent intent, int voiceActionId) {
        // "0_episode" is handed to the player lifecycle manager, and "0_exit" goes back and speaks
        // the back message. Any other command, with null passed as "", goes to VoiceControl2.
        // Every branch ends by speaking its feedback.
        String command = intent.getStringExtra("_command");
        String feedback;
        if (TextUtils.equals("0_episode", command)) {
            feedback = MediaPlayerLifecycleManager.getInstance().executeVoice(intent, voiceActionId);
        } else if (TextUtils.equals(command, "0_exit")) {
            onBackPressed();
            feedback = getString(R.string.voice_feedback_open_back);
        } else {
            feedback = VoiceControl2.handleCommand(command == null ? "" : command);
        }
        TVCommonLog.i("CoverSetDetailActivity", "command: " + command + ",index: " + -1);

        Feedback voiceFeedback = new Feedback(this);
        voiceFeedback.begin(intent);
        voiceFeedback.feedback(feedback, 3);
    }

    /**
     * The first adapter position gets no offset, so the gaps fall only between items and the list
     * starts flush.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = spacing;
            }
        }
    }

    /**
     * Animates contentLayout's alpha from 0 to 1 over 600 ms. Because it starts from 0, the
     * content first turns fully transparent and then fades in.
     */
    public Runnable mAlphaRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator alphaAnimator =
                    ObjectAnimator.ofFloat(mBinding.contentLayout, "alpha", new float[]{0.0F, 1.0F});
            alphaAnimator.setDuration(600);
            alphaAnimator.start();
        }
    };


    @Override
    protected String getDTReportPageId() {
        return "page_special_subject";
    }
}
