/*
 * Shows a full-screen dialog that asks an adult to confirm who they are, either on a voice print
 * page or by solving a random arithmetic problem with a two-digit answer picked from a row of
 * number buttons. A ViewFlipper holds the voice print page first, only when voice print unlock is
 * enabled, and the arithmetic page after it; releasing DPAD down or up flips between them. Each
 * pair of button clicks forms an answer that is compared with the generated expression's value. A
 * match reports success to ParentIdent and closes the dialog after 500 ms, while a mismatch shows
 * the answer in the error style and resets input after 500 ms. The type must be set before the
 * dialog is shown, as the Builder does, because onCreate reads it to choose titles.
 */
package com.tencent.qqlivetv.model.child.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.child.ParentIdent;
import com.tencent.qqlivetv.model.child.anim.FlashAnimator;
import com.tencent.qqlivetv.model.child.calc.BinaryOperatorNode;
import com.tencent.qqlivetv.model.child.calc.Calc;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.model.voiceprint.mgr.VoicePrintConfig;
import com.tencent.qqlivetv.model.voiceprint.mgr.VoicePrintMgr;
import com.tencent.qqlivetv.model.voiceprint.widget.VoicePrintUnlockView;
import com.tencent.qqlivetv.utils.ScreenShootUtils;
import com.tencent.qqlivetv.widget.BaseDialog;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.midelia.ui.BoundItemAnimator;

import java.util.List;

public class ParentIdentDialog extends BaseDialog {

    public static final String TAG = "PatriarchIdentDialog";

    /**
     * Values for mType. onCreate uses them to pick the title text, its top margin and whether the
     * voice print second title is shown; any other value leaves the layout's default title and
     * margin.
     */
    public static final int TYPE_CONFIRM_PARENT = 0;
    public static final int TYPE_LEAVE_CHILDMODE = 1;

    private Context mContext;
    private TextView mTitleView;
    private TextView mVoiceTitleView;
    private TextView mVoiceSecondTitleView;
    private ViewGroup mBackLayout;
    private ViewGroup mContentLayout;
    private BoundAnimHorizontalGridView mChoicesRecyclerView;
    private ImageView mNumber1ImageView;
    private ImageView mNumber2ImageView;
    private ImageView mOperatorImageView;
    private ImageView mEqualImageView;
    private ImageView mAnswerImageView;
    private ChoiceItemListener mOnRecyclerViewListener;
    private ChoiceButtonAdapter mChoiceButtonAdapter;
    private NumberBitmapManager mNumberBitmapManager;
    /**
     * Read only while onCreate builds the views, so a later setType call does not change an
     * already created dialog.
     */
    private int mType;
    private List<Integer> mChoicesNumbers;
    private BinaryOperatorNode mExpressNode;
    /**
     * Digits entered for the current answer: 0 before the first pick and 1 after it. It goes back
     * to 0 once the second digit has been checked.
     */
    private int mChoiceCount = 0;
    /**
     * Only ever set to true, so once a correct answer is entered, every later dismiss of this
     * instance reports success.
     */
    private boolean mIsAnswerRight = false;// 大人认证是否成功
    private RelativeLayout mAnswerLayout;
    private ImageView mInputCurosr1;
    private ImageView mInputCurosr2;
    private FlashAnimator mInputCursorAnimator;
    private Handler mUiHandler;
    private DismissCallback mDismissCallback;
    /**
     * Captured on the first digit. getLayoutParams returns the view's own params object, so the
     * width doubled on the second digit is kept until the wrong-answer runnable halves it again.
     */
    private ViewGroup.LayoutParams mOriginAnswerImageViewLayoutParams;

    private View voicePrintLayout;
    private ViewFlipper mViewFlipper;
    private View calLayout;

    /**
     * Set while a checked answer is on screen for 500 ms so clicks in that window are ignored; the
     * delayed runnables clear it.
     */
    private boolean mForbidClickItem = false;

    public interface DismissCallback {
        void onDismiss(boolean result);
    }

    public ParentIdentDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ParentIdentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDismissCallback(DismissCallback callback) {
        mDismissCallback = callback;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResHelper.getLayoutResIDByName(mContext, "parentident_view_flipper"));
        mViewFlipper = findViewById(ResHelper.getIdResIDByName(mContext, "parentident_viewflipper"));
        voicePrintLayout = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext, "parentident_voiceprint_dialog"), null);
        calLayout = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext, "parentident_dialog"), null);
        // The voice print page is added before the arithmetic page, so when voice print unlock is
        // on it is the first child shown and the arithmetic page is reached with showNext.
        initVoicePrintView();

        mViewFlipper.addView(calLayout);
        initCalView();

        // Drives the 500 ms delayed steps after an answer is checked; it posts to the main looper,
        // where the views may be touched.
        mUiHandler = new Handler(mContext.getMainLooper());
        mForbidClickItem = false;

    }

    private void initCalView(){
        initView();
        // Runs after initView because it needs the title views found there and overrides the
        // visibility initView leaves on them.
        changeCalView();
        initData();
    }

    private void initView() {
        initWindowParams();
        mVoiceTitleView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "voice_print_title"));
        mVoiceSecondTitleView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "voice_print_second_title"));
        mTitleView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "title"));
        mBackLayout = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "backgroundLayout"));
        mContentLayout = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "contentLayout"));
        mChoicesRecyclerView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "choices"));
        mChoicesRecyclerView.setFocusScrollStrategy(1);
        mChoicesRecyclerView.setClickable(true);
        mChoicesRecyclerView.setBoundaryEnabled(false, false, false, false);

        mNumber1ImageView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "number1"));
        mNumber2ImageView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "number2"));
        mOperatorImageView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "operator"));
        mEqualImageView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "equals"));
        mAnswerImageView = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "answer"));
        mInputCurosr1 = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "input_cursor"));
        mInputCurosr2 = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "input_cursor2"));
        mAnswerLayout = calLayout.findViewById(ResHelper.getIdResIDByName(mContext, "answerLayout"));

        // Leaving child mode uses a smaller top margin than confirming a parent (dimen_40 against
        // dimen_80).
        if (mType == TYPE_CONFIRM_PARENT) {
            mTitleView.setText(ResHelper.getStringResIDByName(mContext, "parentident_confirm_title"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_80"));
        } else if (mType == TYPE_LEAVE_CHILDMODE) {
            mTitleView.setText(ResHelper.getStringResIDByName(mContext, "parentident_leave_childmode_title"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_40"));
        }
        mInputCurosr1.setVisibility(View.VISIBLE);
        mInputCurosr2.setVisibility(View.INVISIBLE);
        mInputCursorAnimator = new FlashAnimator();
        // The cursor in the first answer slot blinks until the first digit is chosen; the second
        // cursor stays hidden until then.
        mInputCursorAnimator.setTarget(mInputCurosr1).animate();
        ScreenShootUtils.showScreenShootBlur();
    }

    private void initWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Copies the current window attributes first so that only size and gravity change, making
        // the dialog fill the screen.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    private void initData() {
        // A fresh random expression is generated each time the page is built, and the button
        // digits come from Calc.genChoices for its value.
        mExpressNode = Calc.genSimpleRandomBinaryOpNode();
        mChoicesNumbers = Calc.genChoices(mExpressNode.value());
        TVCommonLog.d(TAG, "binaryOperatorNode=" + mExpressNode + ",value=" + mExpressNode.value());
        if (TVCommonLog.isDebug()) {
            for (Integer num : mChoicesNumbers) {
                TVCommonLog.d(TAG, "binaryOperatorNode number=" + num);
            }
        }

        // The bitmap manager and adapter are created only when missing, so an existing adapter
        // keeps the choices list it was first given.
        if (mNumberBitmapManager == null) {
            mNumberBitmapManager = new NumberBitmapManager();
            mNumberBitmapManager.init(mContext);
        }
        if (mChoiceButtonAdapter == null) {
            mChoiceButtonAdapter = new ChoiceButtonAdapter(mContext, mChoicesNumbers);
            mChoiceButtonAdapter.setNumberBitmapManager(mNumberBitmapManager);
            mChoicesRecyclerView.setAdapter(mChoiceButtonAdapter);
            mOnRecyclerViewListener = new ChoiceItemListener();
            mChoiceButtonAdapter.setOnRecyclerViewListener(mOnRecyclerViewListener);
            mChoiceButtonAdapter.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    TVCommonLog.i(TAG, "alex onKey. keyCode = " + keyCode);
                    // Pressing up switches back to the voice print page
                    if (VoicePrintConfig.isUseVoicePrintUnlock() && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
                        mChoiceButtonAdapter = null;
                        // These are the reverse pair of the animations used when moving down from
                        // the voice print page.
                        mViewFlipper.setInAnimation(mContext, ResHelper.getAnimResIDByName(mContext, "parentident_anim_in_ii"));
                        mViewFlipper.setOutAnimation(mContext, ResHelper.getAnimResIDByName(mContext, "parentident_anim_out_ii"));
                        mViewFlipper.showPrevious();
                        return true;
                    }
                    return false;
                }
            });
        }

        // The operands, operator and equals sign are drawn once from the expression; the answer
        // slot stays empty until a button is clicked.
        mNumber1ImageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getNumberNormalView(mExpressNode.getLeftNode().value() + "", mContext)));
        mNumber2ImageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getNumberNormalView(mExpressNode.getRightNode().value() + "", mContext)));
        mOperatorImageView.setImageDrawable(new BitmapDrawable(
                mNumberBitmapManager.getOperatorView(mExpressNode.getOpNode().getOp().mSymbol, mContext)));
        mEqualImageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getOperatorView("=", mContext)));

    }

    @Override
    public void dismiss() {
        // Voice lock mode is switched off on every dismiss, whichever way the dialog closes.
        VoicePrintMgr.getInstance().switchVoiceLockMode(false, "");
        if (mDismissCallback != null) {
            // The callback receives true only if a correct answer was entered before this dismiss.
            mDismissCallback.onDismiss(mIsAnswerRight);
        }
        if (!mIsAnswerRight) {
            // Without a correct answer, ParentIdent's pending request is failed and removed here,
            // so closing by back key or by code counts as failure.
            ParentIdent.getInstance().doCallbackFailAndRemove();
        }
        super.dismiss();
        TVCommonLog.d(TAG, "dismiss");
        // Runs after super.dismiss so ParentIdent drops its reference only once the dialog is
        // gone.
        ParentIdent.getInstance().clearDialog();
    }

    private class ChoiceItemListener implements OnRecyclerViewListener {
        @Override
        public void onItemClick(View view, final int position) {
            if(!mForbidClickItem) {
                // position indexes mChoicesNumbers, so the adapter's item order must match that
                // list.
                int score = mChoicesNumbers.get(position);
                ++mChoiceCount;
                // The second click completes the answer; the first click takes the else branch and
                // only stores its digit.
                if (mChoiceCount >= 2) {
                    ViewGroup.LayoutParams scoreLayoutParams = mAnswerImageView.getLayoutParams();
                    // Widens the answer slot to fit two digit images; it works on the same params
                    // object saved on the first click.
                    scoreLayoutParams.width *= 2;
                    mAnswerImageView.setLayoutParams(scoreLayoutParams);
                    String firstScore = (String) mAnswerImageView.getTag();
                    if (!TextUtils.isEmpty(firstScore)) {
                        // Joins as text: picking 1 then 4 gives "14", parsed to 14 and compared
                        // with the expression value; picking 0 then 7 gives "07", which parses to
                        // 7.
                        final String answerScore = firstScore + score;
                        if (mExpressNode.value() == Integer.parseInt(answerScore)) {
                            mAnswerImageView.setImageDrawable(
                                    new BitmapDrawable(mNumberBitmapManager.getNumberNormalView(answerScore, mContext)));
                            // Blocks further clicks for good, since the dialog is about to close;
                            // the runnable's reset only matters if it does not.
                            mForbidClickItem = true;
                            mIsAnswerRight = true;
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Success is reported before the dialog is dismissed, so
                                    // dismiss sees mIsAnswerRight true and skips the fail
                                    // callback.
                                    ParentIdent.getInstance().doCallbackSuccessAndRemove();
                                    ParentIdent.getInstance().dismissDialog();
                                    mForbidClickItem = false;
                                }
                            }, 500L);
                        } else {
                            // A wrong answer is still drawn, using the error-style digits, so the
                            // user sees what was entered for 500 ms.
                            mAnswerImageView.setImageDrawable(
                                    new BitmapDrawable(mNumberBitmapManager.getNumberErrorView(answerScore, mContext)));
                            mForbidClickItem = true;
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears the wrong answer and halves the width back to one
                                    // digit, undoing the doubling made on the second click.
                                    mAnswerImageView.setImageDrawable(null);
                                    ViewGroup.LayoutParams layoutParams = mAnswerImageView.getLayoutParams();
                                    layoutParams.width /= 2;
                                    mAnswerImageView.setLayoutParams(layoutParams);

                                    mAnswerImageView.invalidate();
                                    mForbidClickItem = false;

                                    mInputCurosr1.setVisibility(View.VISIBLE);
                                    mInputCursorAnimator.cancel();
                                    // Moves the blinking cursor back to the first slot so a new
                                    // two-digit answer can be entered.
                                    mInputCursorAnimator.setTarget(mInputCurosr1).animate();
                                }
                            }, 500L);
                            // Plays the boundary animation on the content area as feedback for the
                            // wrong answer, alongside the delayed reset.
                            BoundItemAnimator.animate(mContentLayout, BoundItemAnimator.Boundary.LEFT);
                        }
                    }
                    // Reached after every second click, right or wrong, so the next click starts a
                    // new answer; if the stored first digit was empty, no comparison was made at
                    // all.
                    mChoiceCount = 0;
                    mAnswerImageView.setTag(null);
                    // Sets back the same params object saved on the first click, so the doubled
                    // width stays in effect here.
                    mAnswerImageView.setLayoutParams(mOriginAnswerImageViewLayoutParams);
                    mOriginAnswerImageViewLayoutParams = null;

                    // Both cursors are hidden while the checked answer is shown; only the
                    // wrong-answer runnable shows the first cursor again.
                    mInputCurosr1.setVisibility(View.INVISIBLE);
                    mInputCurosr2.setVisibility(View.INVISIBLE);
                } else {
                    // The first digit is kept as text in the view's tag so the second click can
                    // append to it.
                    String firstScore = score + "";
                    mAnswerImageView.setImageDrawable(new BitmapDrawable(mNumberBitmapManager.getNumberNormalView(firstScore, mContext)));
                    mAnswerImageView.setTag(firstScore);
                    // Saved so the second click can hand the same params back to the answer view.
                    mOriginAnswerImageViewLayoutParams = mAnswerImageView.getLayoutParams();

                    mInputCurosr1.setVisibility(View.INVISIBLE);
                    mInputCurosr2.setVisibility(View.VISIBLE);
                    // Moves the blinking cursor to the second slot, cancelling the animation on
                    // the first.
                    mInputCursorAnimator.cancel();
                    mInputCursorAnimator.setTarget(mInputCurosr2).animate();
                }
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }
    }

    public static final class Builder {
        private DismissCallback mDismissCallback;
        private int mType;

        private int style = 0;
        private Activity mOwnActivity;

        public Builder(Activity activity) {
            this.mOwnActivity = activity;
            // The style is looked up by name in the activity's resources; create passes it to the
            // two-argument constructor.
            style = ResHelper.getStyleResIDByName(activity, "parentIdentDialog");
        }

        public Builder dismissCallback(DismissCallback callback) {
            this.mDismissCallback = callback;
            return this;
        }

        public Builder type(int type) {
            this.mType = type;
            return this;
        }

        public ParentIdentDialog create() {
            // Callback and type are set right after construction, before show, so onCreate sees
            // the chosen type.
            ParentIdentDialog dialog = new ParentIdentDialog(mOwnActivity, style);
            dialog.setDismissCallback(mDismissCallback);
            dialog.setType(mType);
            return dialog;
        }


    }

    private void initVoicePrintView(){
        // With voice print unlock off, no voice print page is added and the flipper holds only the
        // arithmetic page.
        if (VoicePrintConfig.isUseVoicePrintUnlock()) {
            mViewFlipper.setBackgroundColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "child_voice_print_lock_background_color")));
            VoicePrintUnlockView voicePrintUnlockView = voicePrintLayout.findViewById(ResHelper.getIdResIDByName(mContext, "parentident_unlock_view"));
            // The unlock view gets the same type so its text can match the arithmetic page's
            // purpose.
            voicePrintUnlockView.setType(mType);
            // Made focusable so the page can receive the DPAD key events its listener handles.
            voicePrintLayout.setFocusable(true);
            voicePrintLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    TVCommonLog.i(TAG, "alex onKey. keyCode = " + keyCode);
                    // Pressing down switches to the arithmetic page
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                        mViewFlipper.setInAnimation(mContext, ResHelper.getAnimResIDByName(mContext, "parentident_anim_in"));
                        mViewFlipper.setOutAnimation(mContext, ResHelper.getAnimResIDByName(mContext, "parentident_anim_out"));
                        mViewFlipper.showNext();
                        return true;
                    }
                    return false;
                }
            });
            mViewFlipper.addView(voicePrintLayout);
        }
    }

    private void changeCalView(){
        if (VoicePrintConfig.isUseVoicePrintUnlock()) {
            mBackLayout.setBackgroundColor(
                    mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "child_voice_print_lock_background_color"))
            );
            // Fully transparent so the voice print background colour set on mBackLayout shows
            // through.
            mContentLayout.setBackgroundColor(0x00000000);
            mVoiceTitleView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.INVISIBLE);
            // The second voice title appears only when leaving child mode; confirming a parent
            // hides it.
            if (mType == TYPE_LEAVE_CHILDMODE) {
                mVoiceSecondTitleView.setVisibility(View.VISIBLE);
                mVoiceSecondTitleView.setText(mContext.getResources().getString(
                        ResHelper.getStringResIDByName(mContext, "child_voice_print_parentident_leave_childmode_second_title")
                ));
            } else if (mType == TYPE_CONFIRM_PARENT) {
                mVoiceSecondTitleView.setVisibility(View.INVISIBLE);
            }

        } else {
            // Without voice print unlock, the plain title set in initView is the only title shown.
            mVoiceTitleView.setVisibility(View.INVISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }
}
