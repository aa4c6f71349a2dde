/*
 * Builds the player's interactive overlay, which shows one page at a time: a horizontal stars
 * grid, a vote list or vote ranking, a circle-and-tip jump page, a red-packet page with generated
 * buttons, or a guide image. Each show method fills its page from a config bean and calls showPage
 * so that only that container is visible and focused. It may then start an entry animation and
 * send a show report through StatUtil. Adapter exposures, red-packet button clicks and key events
 * go to the InteractionListener set through setModuleListener; only dispatchKeyEvent checks it for
 * null. Stars statuses and the current vote group pass through the InteractionDataManager
 * singleton, and decoded background bitmaps stay in fields until releaseBitmaps or release
 * recycles them.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import androidx.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvInteractionCfg.RedPacketBtn;
import com.lanvenex.video.data.jce.tvInteractionCfg.StarsVoteInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteConfig;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.yjviewutils.ThemeColorProvider;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.module.interaction.StarsAdapter;
import com.tencent.qqlivetv.tvplayer.module.interaction.InteractionDataManager;
import com.tencent.qqlivetv.tvplayer.module.interaction.VoteAdapter;
import com.tencent.qqlivetv.tvplayer.module.interaction.VoteRankAdapter;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Acts as the listener for both the stars and the vote adapters, whose exposure callbacks arrive
 * at the two methods below.
 */
public class InteractionView extends TVCompatRelativeLayout implements ModuleView<InteractionView.InteractionListener>, StarsAdapter.StarsItemListener, VoteAdapter.VoteItemListener {
    /**
     * Kept by every constructor; onFinishInflate skips all view lookups while it is null, and the
     * adapters are created with it.
     */
    private Context context;
    /**
     * Created once by showStars and reused after that; prepareStarsData relies on it already
     * existing.
     */
    private StarsAdapter starsAdapter;
    private VoteAdapter voteAdapter;
    /**
     * Created lazily by showVoteRankPage and swapped into voteGrid in place of voteAdapter.
     */
    private VoteRankAdapter voteRankAdapter;
    private Presenter mPresenter;
    private ViewGroup starsContainer; // 星座页容器
    private ViewGroup starsJumpContainer; //圈圈跳转页容器
    private ViewGroup redPacketContainer; //红包容器
    private ViewGroup voteContainer; //留言容器
    /**
     * Root of the red-packet page; playEnterAnim scales and fades it in at the end of
     * showRedPacket.
     */
    private RelativeLayout animRoot;
    private NetworkImageView guideImage;

    //星座数据
    private TextView starsTitle;
    private HorizontalGridView starsGrid;
    //留言数据
    private TextView voteTitle;
    private VerticalGridView voteGrid;

    //圈圈跳转页
    private CircleInteractionView circleView;
    private LinearLayout starsInfoLayout;
    private NetworkImageView starsImage; //星座图
    private NetworkImageView starsBgImage; //背景图

    //红包
    private NetworkImageView redPacketImage;
    private TextView redPacketTitle;
    private TextView redPacketSubtitle;
    private LinearLayout redPacketButtons;

    private NetworkImageView jumpImage;
    private NetworkImageView voteImage;
    /**
     * Decoded from a resource by loadStarsBackground and recycled by releaseBitmaps after the
     * stars container stops drawing it.
     */
    private Bitmap starsBgBitmap;// 需要回收
    /**
     * Decoded by loadRedPacketBackground and used as both the default and the error image of
     * redPacketImage until releaseBitmaps recycles it.
     */
    private Bitmap redPacketBgBitmap;// 需要回收
    /**
     * Null until the first red-packet page is laid out; after that it holds the title's layout
     * bottom margin so that later calls can put it back.
     */
    private Integer redPacketTitleBottomMargin;
    /**
     * Receives item, button and key callbacks; only dispatchKeyEvent checks it for null.
     */
    private InteractionListener mModuleListener = null;
    public final FocusScaleAnimation focusScaleAnim = new FocusScaleAnimation(false);
    /**
     * Latest drawables delivered by the CssNetworkDrawable callbacks. The red-packet buttons'
     * focus listeners swap between them, and each stays null until its load reports.
     */
    private Drawable btnFocusDrawable;
    private Drawable btnUnFocusDrawable;
    /**
     * One pair shared by all red-packet buttons of a page; showRedPacket releases both before it
     * builds a new set of buttons.
     */
    private CssNetworkDrawable focusBtnCss = new CssNetworkDrawable();
    private CssNetworkDrawable unFocusBtnCss = new CssNetworkDrawable();

    /**
     * Adapter exposure callback, passed on as onStarsVoteClick with the same view, info and
     * position.
     */
    @Override
    public void onStarsVoteExposed(View view, StarsVoteInfo voteInfo, int pos) {
        mModuleListener.onStarsVoteClick(view, voteInfo, pos);
    }

    /**
     * Forwards the vote adapter's exposure report to onItemClick, keeping parentPos and pos in
     * that order.
     */
    @Override
    public void onItemExposed(View view, String currentPid, int parentPos, int pos) {
        mModuleListener.onItemClick(view, currentPid, parentPos, pos);
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    public void notifyEventBus(String eventName, Object... params) {

    }

    /**
     * VOTE and VOTE_RANK share the vote container and differ only by the tag showPage stores on
     * it. NONE is what getCurrentVotePage returns when that container is hidden.
     */
    public enum PageType {
        NONE, STARS, VOTE, VOTE_RANK, STARSJUMP, REDPACKET, GUIDE //气泡提示页
    }

    /**
     * The cast throws ClassCastException for a listener that is not an InteractionListener; a null
     * passes through and clears the listener.
     */
    public void setModuleListener(ModuleListener moduleListener) {
        setModuleListener((InteractionListener) moduleListener);
    }

    public InteractionView(Context context) {
        super(context);
        setContext(context);
    }

    public InteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public InteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public InteractionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        mPresenter = presenter;
    }

    public Presenter getPresenter() {
        return mPresenter;
    }

    public void setModuleListener(InteractionListener moduleListener) {
        mModuleListener = moduleListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onFinishInflate() {
        // Looks up every child by id once inflation is done and leaves the overlay hidden until a
        // show method runs; all later methods rely on these fields being set. Without a context
        // nothing is looked up and the fields stay null.
        super.onFinishInflate();
        if (context == null) return;

        setVisibility(GONE);
        starsContainer = (ViewGroup) findViewById(R.id.stars_container);
        starsJumpContainer = (ViewGroup) findViewById(R.id.stars_jump_container);
        redPacketContainer = (ViewGroup) findViewById(R.id.red_packet_container);
        voteContainer = (ViewGroup) findViewById(R.id.vote_container);
        animRoot = (RelativeLayout) findViewById(R.id.anim_root);
        guideImage = (NetworkImageView) findViewById(R.id.guide_layout);
        starsTitle = (TextView) findViewById(R.id.stars_title);
        starsGrid = (HorizontalGridView) findViewById(R.id.stars_grid);
        starsGrid.setHorizontalSpacing(AutoDesignUtils.designpx2px(36f));

        voteGrid = (VerticalGridView) findViewById(R.id.vote_grid);
        circleView = (CircleInteractionView) findViewById(R.id.circle_view);
        starsImage = (NetworkImageView) findViewById(R.id.star_vote_info_image);
        starsInfoLayout = (LinearLayout) findViewById(R.id.stars_info_layout);
        redPacketImage = (NetworkImageView) findViewById(R.id.red_packet_background);
        starsBgImage = (NetworkImageView) findViewById(R.id.stars_bg_image);
        redPacketTitle = (TextView) findViewById(R.id.red_packet_title);
        redPacketSubtitle = (TextView) findViewById(R.id.red_packet_subtitle);
        redPacketButtons = (LinearLayout) findViewById(R.id.red_packet_buttons);
        jumpImage = (NetworkImageView) findViewById(R.id.circle_jump_image);
        voteImage = (NetworkImageView) findViewById(R.id.vote_info_image); // 留言配图
        voteTitle = (TextView) findViewById(R.id.vote_title);
        //左横向滚动
        starsGrid.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) { // 左
                    playLeftBoundAnim();
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) { // 右
                    playRightBoundAnim();
                }
                return false;
            }
        });

    }

    /**
     * Bounces the selected card to the left only when focus is already on item 0, where another
     * left press cannot move it. A missing or empty adapter does nothing.
     */
    private void playLeftBoundAnim() {
        GridLayoutManager lm = (GridLayoutManager) starsGrid.getLayoutManager();
        int focusPosition = lm.getFocusedPosition();
        if (starsGrid.getAdapter() == null || starsGrid.getAdapter().getItemCount() <= 0) {
            return;
        }
        if (focusPosition == 0) {
            BoundItemAnimator.animate(lm.getSelectedView(), BoundItemAnimator.Boundary.LEFT);
        }
    }

    /**
     * Same check for the last item: with 5 items, the bounce plays only when the focused position
     * is 4.
     */
    private void playRightBoundAnim() {
        GridLayoutManager lm = (GridLayoutManager) starsGrid.getLayoutManager();
        int focusPosition = lm.getFocusedPosition();
        if (starsGrid.getAdapter() == null || starsGrid.getAdapter().getItemCount() <= 0) {
            return;
        }
        if (focusPosition == starsGrid.getAdapter().getItemCount() - 1) {
            BoundItemAnimator.animate(lm.getSelectedView(), BoundItemAnimator.Boundary.RIGHT);
        }
    }

    /**
     * A null type or isHideMain hides the whole overlay together with every container. Otherwise
     * only the named container is hidden and the overlay itself stays visible; NONE hides nothing.
     */
    public void hidePage(PageType type, boolean isHideMain) {
        if (type == null || isHideMain) {
            setVisibility(GONE);
            starsContainer.setVisibility(GONE);
            voteContainer.setVisibility(GONE);
            starsJumpContainer.setVisibility(GONE);
            redPacketContainer.setVisibility(GONE);
            guideImage.setVisibility(GONE);
        } else {
            if (type == PageType.STARS) {
                starsContainer.setVisibility(GONE);
            } else if (type == PageType.VOTE || type == PageType.VOTE_RANK) {
                voteContainer.setVisibility(GONE);
            } else if (type == PageType.STARSJUMP) {
                starsJumpContainer.setVisibility(GONE);
            } else if (type == PageType.REDPACKET) {
                redPacketContainer.setVisibility(GONE);
            } else if (type == PageType.GUIDE) {
                guideImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Syncs item statuses with the InteractionDataManager, keyed by each info's subtitle, then
     * hands the config to starsAdapter. When the manager says not to save, the stored statuses
     * overwrite the incoming ones; otherwise the incoming ones are stored. Infos that share a
     * subtitle share one key.
     */
    private void prepareStarsData(TvStarsOrVoteConfig starsOrVoteConfig) {
        if (starsOrVoteConfig == null || starsOrVoteConfig.voteInfos == null || starsOrVoteConfig.voteInfos.size() <= 0) {
            return;
        }
        if (!InteractionDataManager.getInstance().shouldSaveStatus()) {
            for (TvStarsOrVoteInfo info : starsOrVoteConfig.voteInfos) {
                info.status = InteractionDataManager.getInstance().getStatus(info.subtitle);
            }
        } else {
            for (TvStarsOrVoteInfo info : starsOrVoteConfig.voteInfos) {
                InteractionDataManager.getInstance().saveStatus(info.subtitle, info.status);
            }
        }
        starsAdapter.setData(starsOrVoteConfig);
    }

    /**
     * 留言
     *
     * @param voteInfo   留言信息
     * @param pageType   vote / voteRank
     * @param parentPost 选中的留言组位置
     */
    private void bindVoteData(StarsVoteInfo voteInfo, PageType pageType, int parentPost, String parentPid) {
        // An empty list leaves the adapters untouched, so the grid keeps the data it had before.
        if (voteInfo == null || voteInfo.voteInfos == null || voteInfo.voteInfos.size() <= 0) return;
        // The VOTE path ignores parentPost and parentPid; only the rank adapter takes the selected
        // group position and pid.
        if (pageType == PageType.VOTE) {
            voteAdapter.setData(voteInfo);
        } else if (pageType == PageType.VOTE_RANK) {
            voteRankAdapter.setData(voteInfo, parentPost, parentPid);
        }
    }

    public void showStarsPage() {
        showPage(PageType.STARS);
    }

    /**
     * Makes only the container for type visible, hides the rest, then requests focus on it. For
     * NONE the overlay becomes visible with every container hidden and nothing focused.
     */
    public void showPage(PageType type) {
        setVisibility(VISIBLE);
        starsContainer.setVisibility(type == PageType.STARS ? VISIBLE : GONE);
        voteContainer.setVisibility(type == PageType.VOTE || type == PageType.VOTE_RANK ? VISIBLE : GONE);
        starsJumpContainer.setVisibility(type == PageType.STARSJUMP ? VISIBLE : GONE);
        redPacketContainer.setVisibility(type == PageType.REDPACKET ? VISIBLE : GONE);
        if (guideImage != null) {
            guideImage.setVisibility(type == PageType.GUIDE ? VISIBLE : GONE);
        }
        if (type == PageType.STARS) {
            starsContainer.requestFocus();
        } else if (type == PageType.VOTE || type == PageType.VOTE_RANK) {
            voteContainer.requestFocus();
            //tag 保存当前数据状态type
            voteContainer.setTag(type);
        } else if (type == PageType.STARSJUMP) {
            starsJumpContainer.requestFocus();
        } else if (type == PageType.REDPACKET) {
            redPacketContainer.requestFocus();
        } else if (type == PageType.GUIDE) {
            if (guideImage != null) {
                guideImage.requestFocus();
            }
        }
    }

    //填充圈圈组件数据
    public void showStarsJump(TvStarsOrVoteInfo bean, TvStarsOrVoteConfig config) {
        // Reads bean, config and config.resultCfg without checks, so all three must be non-null.
        TVCommonLog.i(com.tencent.qqlivetv.windowplayer.module.view.InteractionView.class.getSimpleName(), "showStarsJumpPage~~");
        showPage(PageType.STARSJUMP);
        // Each time the page opens, the circle is reset to the NONE call status and a 300 by 420
        // design size.
        circleView.setTag(CircleInteractionView.CircleTagCallStatus.NONE);
        circleView.setChangeViewSize(true);
        circleView.setDesignSize(300, 420);
        // The bean's title is passed as the circle image URL and its imageUrl as the main text,
        // each only when non-empty; an empty value keeps what the circle view showed before.
        if (!TextUtils.isEmpty(bean.title)) {
            circleView.setCircleDrawableUrl(bean.title);
        }
        // config.jumpUrl becomes the circle's focus shadow image URL, with no empty check.
        circleView.setFocusShadowDrawableUrl(config.jumpUrl);
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            circleView.setMainText(bean.imageUrl);
        }

        String tipUrl = config.resultCfg.tipUrl;
        // The red button drawable stands in while the tip image loads and when the load fails.
        jumpImage.setDefaultImageDrawable(DrawableGetter.getDrawable(R.drawable.common_96_button_red));
        jumpImage.setErrorImageDrawable(DrawableGetter.getDrawable(R.drawable.common_96_button_red));
        jumpImage.setImageUrl(tipUrl);
        // The 500 ms delay matches the fadeInView duration below, so the tip animation starts once
        // the circle has finished growing in.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playJumpAnim(jumpImage);
            }
        }, 500);
        fadeInView(circleView);
    }

    /**
     * Grows the view from nothing to full size about its centre while fading it in over 500 ms.
     * fillAfter keeps the final frame, and the listener makes the view visible when the animation
     * starts.
     */
    private void fadeInView(final View view) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1f);
        ScaleAnimation scaleAni = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alphaAni);
        set.addAnimation(scaleAni);
        set.setFillAfter(true);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(500);
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @SuppressLint("WrongThread")
    public void showGuideView(String guideImageUrl) {
        TVCommonLog.i(com.tencent.qqlivetv.windowplayer.module.view.InteractionView.class.getSimpleName(), "showGuideView  guideImageUrl = " + guideImageUrl);
        // An empty URL leaves the guide image as it was but still shows the guide page.
        if (guideImage != null && !TextUtils.isEmpty(guideImageUrl)) {
            guideImage.setImageUrl(guideImageUrl);
        }
        showPage(PageType.GUIDE);
    }

    /**
     * Reads bean.resultCfg without a check. type does not choose the page, which is always
     * REDPACKET; it only picks the event name used by the show and click reports.
     */
    public void showRedPacket(TvStarsOrVoteConfig bean, final PageType type) {
        TVCommonLog.i(com.tencent.qqlivetv.windowplayer.module.view.InteractionView.class.getSimpleName(), "showRedPacketPage ");
        showPage(PageType.REDPACKET);
        // Buttons from an earlier call are removed and the shared button drawables released before
        // new ones are made; on a first call there is nothing to clear.
        if (redPacketButtons.getChildCount() > 0) {
            redPacketButtons.removeAllViews();
            focusBtnCss.release();
            unFocusBtnCss.release();
        }
        // The decoded resource bitmap is set first, so it shows until the backgroundUrl image
        // loads and also if that load fails.
        loadRedPacketBackground();
        if (!TextUtils.isEmpty(bean.resultCfg.backgroundUrl)) {
            redPacketImage.setImageUrl(bean.resultCfg.backgroundUrl);
        }
        // Title and subtitle are replaced only when non-empty, so an empty value leaves the text
        // from a previous call.
        if (!TextUtils.isEmpty(bean.resultCfg.title)) {
            redPacketTitle.setText(bean.resultCfg.title);
        }
        if (!TextUtils.isEmpty(bean.resultCfg.subtitle)) {
            redPacketSubtitle.setText(bean.resultCfg.subtitle);
        }
        // A title with no subtitle gets a 290 design-px bottom margin to fill the space. The
        // original margin is restored on other calls.
        MarginLayoutParams titleParams = (MarginLayoutParams) redPacketTitle.getLayoutParams();
        if (titleParams != null) {
            // Captured only on the first call, before anything changes it, so the stored value is
            // the layout's own margin and never the 290 design-px one.
            if (redPacketTitleBottomMargin == null) {
                redPacketTitleBottomMargin = titleParams.bottomMargin;
            }
            titleParams.bottomMargin = !TextUtils.isEmpty(bean.resultCfg.title) && TextUtils.isEmpty(bean.resultCfg.subtitle)
                    ? AutoDesignUtils.designpx2px(290f) : redPacketTitleBottomMargin;
            redPacketTitle.setLayoutParams(titleParams);
        }
        // A null or empty button list leaves the row empty, but the enter animation still plays.
        if (bean.resultCfg.redPacketBtns != null && bean.resultCfg.redPacketBtns.size() > 0) {
            final ArrayList<RedPacketBtn> buttons = bean.resultCfg.redPacketBtns;
            // Both background URLs come from the first button, from its text and iconUrl fields,
            // and every button shares them; each button's label comes from its own subText.
            String focusUrl = buttons.get(0).text;
            String unFocusUrl = buttons.get(0).iconUrl;
            int size = buttons.size();
            for (int i = 0; i < size; i++) {
                // Each button is built in code at 443 by 138 design px, with 20 design px on each
                // side.
                final Button button = new Button(getContext());
                MarginLayoutParams mLayoutParams = new MarginLayoutParams(AutoDesignUtils.designpx2px(443f),
                        AutoDesignUtils.designpx2px(138f));
                mLayoutParams.leftMargin = AutoDesignUtils.designpx2px(20f);
                mLayoutParams.rightMargin = AutoDesignUtils.designpx2px(20f);
                button.setLayoutParams(mLayoutParams);
                button.setGravity(Gravity.CENTER);
                button.setSingleLine();
                button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                button.setText(buttons.get(i).subText);
                // The designsp2px result is already in pixels, so it is passed as px.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designsp2px(20));
                button.setTextColor(ThemeColorProvider.getDefaultTextColor());
                button.setFocusable(true);
                // Copied into a final variable so that each click listener reads its own entry
                // from the buttons list.
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View buttonClickView) {
                        Action action = buttons.get(index).action;
                        mModuleListener.onRedPacketClick(action, PageType.REDPACKET);

                        // The report is sent after the listener call and uses the entry's action
                        // id as the report id.
                        String reportId = "" + buttons.get(index).action.actionId;
                        reportEventClick(reportId, type);
                    }
                });
                // Only the first button loads the focused style, takes focus and sends a show
                // report; the other buttons load the unfocused style. After that, every button
                // switches between the two cached drawables as focus moves.
                if (i == 0) {
                    bindFocusButton(focusUrl, button);
                    button.requestFocus();
                    String reportId = "" + buttons.get(i).action.actionId;
                    reportEventShow(reportId, type);
                } else {
                    bindUnFocusButton(unFocusUrl, button);
                }
                // Reads the shared drawables at focus time, so it uses whatever the
                // CssNetworkDrawable callbacks delivered last; before any load has reported, they
                // are null.
                button.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View buttonFocusView, boolean hasFocus) {
                        if (hasFocus) {
                            button.setBackgroundDrawable(getBtnFocusDrawable());
                        } else {
                            button.setBackgroundDrawable(getBtnUnFocusDrawable());
                        }
                    }
                });
                redPacketButtons.addView(button);
            }
        }
        // Runs after the buttons are added, so the whole page scales in together.
        playEnterAnim(animRoot);
    }

    /**
     * Sends a click event through StatUtil with the recent path JSON and the given report id.
     * event_name is set only for VOTE_RANK and STARSJUMP; for any other type the properties go out
     * empty.
     */
    private void reportEventClick(String reportId, PageType type) {
        Properties properties = new Properties();
        if (type == PageType.VOTE_RANK) {
            properties.put("event_name", "player_vote_event_click");
        } else if (type == PageType.STARSJUMP) {
            properties.put("event_name", "player_event_click");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("", "", "", "", "", "");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", reportId);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Show-event counterpart of reportEventClick, with the same event_name rule and the action
     * string show.
     */
    private void reportEventShow(String reportId, PageType type) {
        Properties properties = new Properties();
        if (type == PageType.VOTE_RANK) {
            properties.put("event_name", "player_vote_event_show");
        } else if (type == PageType.STARSJUMP) {
            properties.put("event_name", "player_event_show");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("", "", "", "", "", "");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", reportId);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Scales the view from 30% to full size about its centre while raising alpha from 0.3 to 1
     * over 300 ms. No fillAfter is needed because the end values equal the view's normal state.
     */
    private void playEnterAnim(View view) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAni = new AlphaAnimation(0.3f, 1f);
        ScaleAnimation scaleAni = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alphaAni);
        set.addAnimation(scaleAni);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        view.startAnimation(set);
    }

    /**
     * Returns the PageType that showPage stored as the vote container's tag, or NONE when that
     * container is not visible.
     */
    public PageType getCurrentVotePage() {
        if (voteContainer.getVisibility() == VISIBLE) {
            return (PageType) voteContainer.getTag();
        }
        return PageType.NONE;
    }

    /**
     * Checks the pages in a fixed order and returns the first visible one, or null when none is.
     * isPageShowing treats VOTE and VOTE_RANK alike, so a visible vote container is reported by
     * the VOTE_RANK check; getCurrentVotePage tells the two apart.
     */
    public PageType getShowingPage() {
        if (isPageShowing(PageType.STARS)) {
            return PageType.STARS;
        } else if (isPageShowing(PageType.STARSJUMP)) {
            return PageType.STARSJUMP;
        } else if (isPageShowing(PageType.REDPACKET)) {
            return PageType.REDPACKET;
        } else if (isPageShowing(PageType.GUIDE)) {
            return PageType.GUIDE;
        } else if (isPageShowing(PageType.VOTE_RANK)) {
            return PageType.VOTE_RANK;
        } else if (isPageShowing(PageType.VOTE)) {
            return PageType.VOTE;
        }
        return null;
    }

    /**
     * Each case null-checks its container, so before inflation has set the fields this returns
     * false; NONE falls to the default and is also false.
     */
    public boolean isPageShowing(PageType type) {
        boolean result = false;
        switch (type) {
            case STARS:
                result = starsContainer != null && starsContainer.getVisibility() == VISIBLE;
                break;
            case STARSJUMP:
                result = starsJumpContainer != null && starsJumpContainer.getVisibility() == VISIBLE;
                break;
            case REDPACKET:
                result = redPacketContainer != null && redPacketContainer.getVisibility() == VISIBLE;
                break;
            case GUIDE:
                result = guideImage != null && guideImage.getVisibility() == VISIBLE;
                break;
            case VOTE:
            case VOTE_RANK:
                result = voteContainer != null && voteContainer.getVisibility() == VISIBLE;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Decodes a fresh bitmap on each call and keeps it in starsBgBitmap so that releaseBitmaps can
     * recycle it.
     */
    private void loadStarsBackground() {
        starsBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tips_bg_xz);
        starsContainer.setBackgroundDrawable(new BitmapDrawable(starsBgBitmap));
    }

    /**
     * Wraps the one decoded bitmap in two drawables, one as the default image and one as the error
     * image of the red-packet background.
     */
    private void loadRedPacketBackground() {
        redPacketBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tips_bg_hb);
        redPacketImage.setDefaultBackgroundDrawable(new BitmapDrawable(redPacketBgBitmap));
        redPacketImage.setErrorImageDrawable(new BitmapDrawable(redPacketBgBitmap));
    }

    //内存优化，释放掉占用内存的Bitmap
    public void releaseBitmaps() {
        // Drawables are detached from their views before the bitmaps are recycled, so no view is
        // left drawing a recycled bitmap. Each field is nulled after recycling, so a second call
        // skips the recycle steps.
        if (starsContainer != null) {
            starsContainer.setBackgroundDrawable(null);
        }
        if (starsBgBitmap != null) {
            starsBgBitmap.recycle();
            starsBgBitmap = null;
        }
        if (redPacketImage != null) {
            // This clears the background and the default and error images that hold the bitmap.
            redPacketImage.setBackgroundDrawable(null);
            redPacketImage.setDefaultBackgroundDrawable(null);
            redPacketImage.setErrorImageDrawable(null);
        }
        if (redPacketBgBitmap != null) {
            redPacketBgBitmap.recycle();
            redPacketBgBitmap = null;
        }
    }

    /**
     * Runs a 2300 ms one-shot on the view. For the first 500 ms it scales from 1 to 1.5, fades in
     * and rises by half its height; alpha holds at 1 until 2000 ms. Over the last 300 ms it
     * shrinks back to 1, fades out and rises to one full height above its start. The hardware
     * layer exists only for the run.
     */
    private void playJumpAnim(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        AnimatorSet set = new AnimatorSet();
        //动画1
        ObjectAnimator scaleXScale = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{1, 1.5f});
        scaleXScale.setDuration(500);
        scaleXScale.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleYScale = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{1, 1.5f});
        scaleYScale.setDuration(500);

        ObjectAnimator restoreXScale = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{1.5f, 1f});
        restoreXScale.setDuration(300);
        restoreXScale.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator restoreYScale = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{1.5f, 1f});
        restoreYScale.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{0, 1});
        fadeIn.setDuration(500);

        ObjectAnimator keepVisible = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{1, 1});
        keepVisible.setDuration(1500);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{1, 0});
        fadeOut.setDuration(300);

        // The offsets use the height at call time; a view that has not been laid out yet has
        // height 0 and does not move.
        ObjectAnimator goUpPull = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{0, -(view.getHeight() / 2f)});
        goUpPull.setDuration(500);

        ObjectAnimator goUp = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{-(view.getHeight() / 2f), -(view.getHeight())});
        goUp.setDuration(300);

        // The first two play calls group the grow phase and the shrink phase. The last two put
        // keepVisible between them, giving the order grow group, hold, shrink group.
        set.play(scaleXScale).with(scaleYScale).with(fadeIn).with(goUpPull);
        set.play(restoreXScale).with(restoreYScale).with(fadeOut).with(goUp);
        set.play(scaleXScale).before(keepVisible);
        set.play(restoreXScale).after(keepVisible);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the view and drops the hardware layer once the sequence finishes.
                view.setVisibility(INVISIBLE);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * 显示星座页面
     */
    public void showStars(TvStarsOrVoteConfig starsOrVoteConfig) {
        // A null or empty config hides the whole overlay, not just the stars page. Otherwise the
        // page is shown and the adapter is created once and reattached. The config's title and
        // subTitle fill the title text and the icon URL, and its reportId is loaded as the
        // background image URL, each only when non-empty.
        if (starsOrVoteConfig == null || starsOrVoteConfig.voteInfos == null || starsOrVoteConfig.voteInfos.size() <= 0) {
            hidePage(PageType.STARS, true);
            return;
        }
        showPage(PageType.STARS);
        if (starsGrid != null) {
            if (starsAdapter == null) {
                starsAdapter = new StarsAdapter(context);
                starsAdapter.setListener(this);
            }
            starsGrid.setAdapter(starsAdapter);
            loadStarsBackground();
            starsInfoLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(starsOrVoteConfig.title)) {
                starsTitle.setVisibility(VISIBLE);
                starsTitle.setText(starsOrVoteConfig.title);
            }
            if (!TextUtils.isEmpty(starsOrVoteConfig.subTitle)) {
                starsImage.setVisibility(VISIBLE);
                starsImage.setImageUrl(starsOrVoteConfig.subTitle); // 星座页面配图小图标
            }
            starsBgImage.setVisibility(VISIBLE);
            // The resource background stands in until the reportId URL loads and also when that
            // load fails.
            starsBgImage.setDefaultBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.tips_bg_xz)); // 星座页面背景图默认
            starsBgImage.setErrorImageDrawable(DrawableGetter.getDrawable(R.drawable.tips_bg_xz));
            if (!TextUtils.isEmpty(starsOrVoteConfig.reportId)) {
                starsBgImage.setImageUrl(starsOrVoteConfig.reportId);
            }
            starsGrid.setVisibility(VISIBLE);
            // Statuses are synced and data set only after the adapter is attached and the views
            // are visible.
            prepareStarsData(starsOrVoteConfig);
            // Focus and selection reset to item 0 only when the grid does not already hold focus,
            // so reopening while focused keeps the current item.
            if (!starsGrid.hasFocus()) {
                starsGrid.requestFocus();
                starsGrid.setSelectedPosition(0);
            }
            reportStarsShow("player_like_show"); // 上报曝光事件
        }
    }

    public void showVotePage(StarsVoteInfo bean, String parentPid) {
        // A null or empty bean hides the whole overlay.
        if (bean == null || bean.voteInfos == null || bean.voteInfos.size() <= 0) {
            hidePage(PageType.VOTE, true);
            return;
        }
        //包含排行榜留言，则进入排行榜页面逻辑
        for (int i = 0; i < bean.voteInfos.size(); i++) {
            if (bean.voteInfos.get(i) == null) continue;
            if (bean.voteInfos.get(i).type == 1) {
                showVoteRankPage(bean, i, parentPid);
                return;
            }
        }
        //普通留言页
        InteractionDataManager.getInstance().setCurrentVote(bean, PageType.VOTE);
        showPage(PageType.VOTE);
        if (voteGrid != null) {
            if (voteAdapter == null) {
                voteAdapter = new VoteAdapter(context);
                voteAdapter.setListener(this);
            }
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) voteGrid.getLayoutParams();
            if (mLayoutParams != null) {
                // The top margins are raw pixel values: 320 here and 256 on the rank page.
                mLayoutParams.topMargin = 320;
                voteGrid.setLayoutParams(mLayoutParams);
            }
            voteGrid.setVerticalSpacing(AutoDesignUtils.designpx2px(40f));
            voteGrid.setAdapter(voteAdapter);
            voteGrid.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(bean.title)) {
                voteTitle.setVisibility(VISIBLE);
                voteTitle.setText(bean.title);
            }

            voteImage.setVisibility(VISIBLE);
            voteImage.setDefaultImageResId(R.drawable.icon_screen_message_heart);
            voteImage.setErrorImageResId(R.drawable.icon_screen_message_heart);
            // The heart icon shows while bean.imageUrl loads and when that load fails.
            voteImage.setImageUrl(bean.imageUrl);

            // -1 marks that no group is selected; the VOTE path of bindVoteData does not read it.
            bindVoteData(bean, PageType.VOTE, -1, parentPid);
            voteGrid.requestFocus();
            voteGrid.setSelectedPosition(0);

            reportStarsShow("player_vote_show");
        }
    }

    /**
     * 排行榜留言页
     */
    public void showVoteRankPage(StarsVoteInfo bean, int parentPost, String parentPid) {
        if (bean == null || bean.voteInfos == null || bean.voteInfos.size() <= 0) {
            hidePage(PageType.VOTE_RANK, true);
            return;
        }
        // The manager records the bean as the current VOTE_RANK data and parentPost as its
        // selected group.
        InteractionDataManager.getInstance().setCurrentVote(bean, PageType.VOTE_RANK);
        InteractionDataManager.getInstance().setSelectedGroup(bean, parentPost);
        showPage(PageType.VOTE_RANK);
        if (voteGrid != null) {
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) voteGrid.getLayoutParams();
            if (mLayoutParams != null) {
                mLayoutParams.topMargin = 256;
                voteGrid.setLayoutParams(mLayoutParams);
            }

            if (bean.voteInfos != null) {
                // More than four entries drop the spacing to 0, so 5 entries sit tight while 4
                // stay 40 design px apart.
                if (bean.voteInfos.size() > 4) {
                    voteGrid.setVerticalSpacing(AutoDesignUtils.designpx2px(0f));
                } else {
                    voteGrid.setVerticalSpacing(AutoDesignUtils.designpx2px(40f));
                }
            }

            // Detaching first removes whichever adapter the grid held, such as voteAdapter from
            // the plain vote page, before the rank adapter is attached.
            voteGrid.setAdapter(null);
            if (voteRankAdapter == null) {
                voteRankAdapter = new VoteRankAdapter(context);
            }
            voteGrid.setAdapter(voteRankAdapter);
            voteGrid.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(bean.title)) {
                voteTitle.setVisibility(VISIBLE);
                voteTitle.setText(bean.title);
            }

            voteImage.setVisibility(VISIBLE);
            voteImage.setDefaultImageResId(R.drawable.icon_screen_message_heart);
            voteImage.setErrorImageResId(R.drawable.icon_screen_message_heart);
            voteImage.setImageUrl(bean.imageUrl);
            bindVoteData(bean, PageType.VOTE_RANK, parentPost, parentPid);

            voteGrid.requestFocus();
            // Focus lands on the selected group, either the index found by showVotePage or the one
            // the caller gave.
            voteGrid.setSelectedPosition(parentPost);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key goes to the listener first. Centre and Enter, plus left and right key-downs,
        // are then dispatched to the children whatever the listener returned, so grids keep moving
        // and buttons keep clicking. All other keys, including left and right key-ups, return only
        // the listener's answer and never reach the children. Without a listener, no key is
        // handled.
        if (mModuleListener != null) {
            boolean isDispatch = mModuleListener.onKeyEvent(event);
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(event);
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                // 左右方向键dispatchkeyevent
                return super.dispatchKeyEvent(event);
            }
            return isDispatch;
        } else {
            TVCommonLog.w(com.tencent.qqlivetv.windowplayer.module.view.InteractionView.class.getSimpleName(), "dispatchKeyEvent: mModuleListener is NULL");
            return false;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Detaches both grids' adapters, clears the red-packet image's load listener when buttons
        // exist, then recycles the bitmaps. A later show method reattaches the adapters and
        // decodes new bitmaps.
        if (starsGrid != null) {
            starsGrid.setAdapter(null);
        }
        if (voteGrid != null) {
            voteGrid.setAdapter(null);
        }
        if (redPacketButtons != null && redPacketButtons.getChildCount() > 0 && redPacketImage != null) {
            redPacketImage.setImageLoadedListener(null);
        }
        releaseBitmaps();
    }

    /**
     * Sets the normal button resource as the placeholder and error image, then loads focusUrl as a
     * nine-patch. Each property change caches the new drawable for the focus listeners and applies
     * it to this button, so the first button shows the focused style as soon as it loads.
     */
    private void bindFocusButton(String focusUrl, final Button button) {
        //  焦点
        focusBtnCss.setDefaultResId(R.drawable.common_96_button_normal); // 设置默认加载时背景
        focusBtnCss.setErrorResource(R.drawable.common_96_button_normal); // 设置错误加载状态的背景
        focusBtnCss.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
                setFocusBtnDrawable(drawable);
                button.setBackgroundDrawable(drawable);
            }
        });
        focusBtnCss.setNinePatchUrl(focusUrl, new Rect(60, 20, 60, 20), new Rect(60, 20, 180, 116));
    }

    /**
     * Grey counterpart of bindFocusButton. Each non-first button adds its own callback on the
     * shared unFocusBtnCss, so one load repaints all of them.
     */
    private void bindUnFocusButton(String unFocusUrl, final Button button) {
        // 失去焦点
        unFocusBtnCss.setDefaultResId(R.drawable.common_96_button_gray); // 设置默认加载时背景
        unFocusBtnCss.setErrorResource(R.drawable.common_96_button_gray); // 设置错误加载状态的背景
        unFocusBtnCss.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
                setBtnUnFocusDrawable(drawable);
                button.setBackgroundDrawable(drawable);
            }
        });
        unFocusBtnCss.setNinePatchUrl(unFocusUrl, new Rect(60, 20, 60, 20), new Rect(60, 20, 180, 116));
    }

    private void setFocusBtnDrawable(Drawable btnFocusDrawable) {
        // 焦点按钮背景
        this.btnFocusDrawable = btnFocusDrawable;
    }

    public void setBtnUnFocusDrawable(Drawable btnNomalDrawable) {
        // 未获取焦点按钮背景默认 灰色背景
        this.btnUnFocusDrawable = btnNomalDrawable;
    }

    public Drawable getBtnFocusDrawable() {
        return btnFocusDrawable;
    }

    public Drawable getBtnUnFocusDrawable() {
        return btnUnFocusDrawable;
    }

    /**
     * 上报曝光事件
     */
    private void reportStarsShow(String eventName) {
        // Used by both the stars and the vote pages; the report id is empty, whereas the
        // red-packet reports carry an action id.
        Properties pro = new Properties();
        pro.put("event_name", eventName);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("", "", "", "", "", "");
        String currentPid = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(statData, pro, currentPid, "show", "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * Implemented by the owning module; onKeyEvent, which dispatchKeyEvent calls, is inherited
     * from PlayerModuleListener.
     */
    public interface InteractionListener extends PlayerModuleListener {
        /**
         * Receives the vote adapter's exposure reports through onItemExposed.
         */
        void onItemClick(View view, String currentPid, int pos, int itemPos);

        void onStarsVoteClick(View view, StarsVoteInfo voteInfo, int pos);

        void onRedPacketClick(Action action, PageType type);
    }
}
