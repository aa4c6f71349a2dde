/*
 * A focusable overlay that shows the result of a vote, in one of two layouts chosen by the
 * result's type: a success image that fades in while a scale animation plays, or a QR code with
 * text shown at once. setData clears the old content, stores the new result, builds the chosen
 * layout and takes focus so the remote's keys reach onKey. Releasing any key calls dismiss, which
 * fades out the success layout or hides the other layout at once. Both paths end in hideView,
 * which clears focus, hides the view and resets its content.
 */
package com.tencent.qqlivetv.ai.widget;

import android.animation.Animator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.ai.model.AIActionInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

/**
 * 人机交互投票结果
 */
public class AIVoteResultView extends ConstraintLayout implements View.OnKeyListener {

    private NetworkImageView qrCodeImage; //二维码图片
    private NetworkImageView successImage; //打榜成功图片
    private TVCompatTextView mainText; //主文字

    /**
     * Kept while the overlay is shown so dismiss can choose between fading and hiding at once; it
     * is null after resetViews, so a dismiss then hides immediately.
     */
    private AIActionInfo voteResult;
    private FocusScaleAnimation focusHelper;

    public AIVoteResultView(Context context) {
        super(context);
        initView(context);
    }

    public AIVoteResultView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public AIVoteResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children direct children of this view,
     * so the findViewById calls below can find them.
     */
    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_recognize_vote_result_layout, this, true);
        qrCodeImage = (NetworkImageView) findViewById(R.id.vote_result_qrcode_image);
        successImage = (NetworkImageView) findViewById(R.id.vote_result_success_image);
        mainText = (TVCompatTextView) findViewById(R.id.vote_result_main_text);

        // The view must be focusable and have this key listener, or the requestFocus at the end of
        // setData would not route remote keys to onKey.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);

        focusHelper = new FocusScaleAnimation(false);
        focusHelper.setDuration(250);
    }

    /**
     * Clears both image URLs and the text and hides both images; mainText's visibility is left as
     * it was, so each branch of setData sets it explicitly.
     */
    private void resetViews(){
        qrCodeImage.setImageUrl("");
        successImage.setImageUrl("");
        mainText.setText("");

        qrCodeImage.setVisibility(GONE);
        successImage.setVisibility(GONE);

        voteResult = null;
    }

    public void setData(AIActionInfo voteResult) {

        // A null result is ignored, and whatever is on screen stays as it is.
        if (voteResult == null){
            return;
        }
        // Resetting first keeps an image or text from the previous result from showing through in
        // the new layout.
        resetViews();

        this.voteResult = voteResult;

        if (voteResult.type == 3){ //打榜成功
            qrCodeImage.setVisibility(GONE);
            mainText.setVisibility(GONE);

            successImage.setImageUrl(voteResult.successImageUrl);
            successImage.setVisibility(VISIBLE);

            // Starting at alpha 0 and animating to 1 over 500 ms gives the fade-in; the listener
            // scales the success image up when the fade starts and back down when it ends or is
            // cancelled.
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    focusHelper.onItemFocused(successImage,true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    focusHelper.onItemFocused(successImage,false);
                }


                @Override
                public void onAnimationCancel(Animator animator) {
                    focusHelper.onItemFocused(successImage,false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }


            });
        }else if (voteResult.type == 4){ //显示二维码和文字
            qrCodeImage.setImageUrl(voteResult.qrCodeUrl);
            mainText.setText(voteResult.mainText);

            qrCodeImage.setVisibility(VISIBLE);
            mainText.setVisibility(VISIBLE);
            successImage.setVisibility(GONE);
            // Clearing the listener before cancelling stops a running fade from firing its end or
            // cancel callbacks, such as fadeOut's hideView, and alpha is then pinned at 1.
            animate().setListener(null).cancel();
            setAlpha(1f);
            setVisibility(VISIBLE);
        }

        requestFocus();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down is consumed so that only the release dismisses the overlay; any other action
        // returns false and is passed on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            return true;
        }
        return false;
    }

    public void dismiss(){
        if (voteResult != null && voteResult.type == 3){ //打榜成功
            fadeOut();
        }else {
            hideView();
        }
    }

    private void fadeOut(){
        // Fades to alpha 0 over 500 ms; the end and cancel callbacks both call hideView, so the
        // view is still hidden if the fade is interrupted.
        animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideView();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void hideView(){
        // Focus is cleared before hiding so the view stops taking keys, and resetViews runs last
        // so dismiss sees a null voteResult afterwards.
        clearFocus();
        setVisibility(GONE);
        resetViews();
    }
}
