/*
 * Builds a two-part menu entry: a Hive-hosted logo component on the left and a follow-status area
 * on the right. bindData shows or hides the right area and divider by selection, sizes and titles
 * the logo, loads the icon through Glide into the logo component, and reads the follow state from
 * the action's pgc_id. setFollowed and every focus change go through updateFocusState, which picks
 * the label, text colour and status icon from the pair of focused and followed. Both containers
 * report focus to this view, so onFocusChange also toggles the divider and scales whichever
 * container changed.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;

/**
 * 菜单中的CP关注项视图
 *
 * 左侧为Logo区域，右侧为关注状态区域
 */
public class MenuCpFollowItemView extends TVCompatConstraintLayout implements View.OnFocusChangeListener {

    /**
     * Kept so initViews can inflate the layout with it.
     */
    private Context context;
    // 左侧容器：Logo组件（Hive组件）
    private HiveView leftContainer;
    // 右侧容器：关注状态区域
    private TVCompatConstraintLayout rightContainer;
    // 左侧Logo组件
    private LogoTextCurveH140Component logoComponent;

    private TVCompatImageView checkIcon;       // 右侧区域获焦时显示的图标
    private TVCompatTextView titleText;        // 状态文字
    private TVCompatImageView statusIcon;      // 状态图标
    private TVCompatView dividerView;          // 分隔线
    private TVCompatImageView focusedIcon;     // 选中时显示的图标
    private TVCompatImageView unfocusedIcon;   // 未选中时显示的图标

    private boolean wasFocused = false;
    /**
     * Cached follow state that setFollowed compares against. It starts false, so a first
     * setFollowed(false) redraws nothing and the right area keeps what the layout declares.
     */
    private boolean followed = false;
    /**
     * Stored by bindData and read by onFocusChange to decide whether the divider may show.
     */
    private boolean selectedState = false;

    public MenuCpFollowItemView(Context context) {
        this(context, null);
    }

    public MenuCpFollowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuCpFollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super so the inflated children exist for findViewById.
        setContextAndInit(context);
    }

    private void setContextAndInit(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     * 加载XML布局，绑定组件
     */
    private void initViews() {
        // 加载布局XML
        LayoutInflater.from(context).inflate(ResourceIds2.menuCpFollowItemView, this);

        // 绑定左侧Logo容器和组件
        leftContainer = findViewById(R.id.LEFT_CONTAINER);
        // The component is created here and bound into the HiveView, so later setters on
        // logoComponent render inside leftContainer.
        logoComponent = new LogoTextCurveH140Component();
        leftContainer.bind(logoComponent, null);

        // 绑定右侧关注区域组件
        rightContainer = findViewById(R.id.RIGHT_CONTAINER);
        checkIcon = findViewById(R.id.CHECK_ICON);
        titleText = findViewById(R.id.TITLE_TEXT);
        statusIcon = findViewById(R.id.STATUS_ICON);
        dividerView = findViewById(R.id.DIVIDER);
        focusedIcon = findViewById(R.id.FOCUSED_ICON);
        unfocusedIcon = findViewById(R.id.UNFOCUSED_ICON);

        // 设置背景图
        logoComponent.setHighlightImage(DrawableGetter.getDrawable(R.drawable.LOGO_BACKGROUND));

        // 监听焦点变化
        leftContainer.setOnFocusChangeListener(this);
        // Both containers share one listener; onFocusChange tells them apart by identity.
        rightContainer.setOnFocusChangeListener(this);
    }

    /**
     * 检查右侧容器是否获得焦点
     */
    private boolean isRightFocused() {
        // hasFocus is also true when a child of the container holds focus.
        return rightContainer.hasFocus();
    }

    /**
     * 获取左侧Logo容器
     */
    public HiveView getLeftContainerView() {
        return leftContainer;
    }

    /**
     * 获取右侧关注容器
     */
    public TVCompatConstraintLayout getRightContainerView() {
        return rightContainer;
    }

    /**
     * 绑定菜单项数据
     */
    public void bindData(FirstMenuDynamicItemInfo item, boolean selected) {
        // A null item leaves the previously bound state on screen.
        if (item == null) {
            return;
        }
        selectedState = selected;

        // 选中状态：显示右侧区域和分隔线
        if (selected) {
            focusedIcon.setVisibility(VISIBLE);
            unfocusedIcon.setVisibility(GONE);
            rightContainer.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
        }
        // 未选中状态：隐藏右侧区域和分隔线
        else {
            focusedIcon.setVisibility(GONE);
            unfocusedIcon.setVisibility(VISIBLE);
            rightContainer.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }

        // 设置左侧容器尺寸
        logoComponent.setTitleSize(173);
        // Title size and the 380x140 box are reapplied on every bind, in the units that
        // AutoSizeUtils uses.
        AutoSizeUtils.setViewSize(leftContainer, 380, 140);

        // 更新组件文字和图标
        logoComponent.setTitle(item.title);

        // The placeholder serves both while loading and on error, and the result goes to
        // logoComponent::setLogoDrawable instead of an ImageView.
        GlideServiceHelper.getGlideService().into(leftContainer,
                GlideServiceHelper.getGlideService()
                        .with(leftContainer)
                        .asDrawable()
                        .placeholder(R.drawable.PLACEHOLDER)
                        .error(R.drawable.PLACEHOLDER)
                        .load(item.icon), logoComponent::setLogoDrawable);
        // The action is turned into a value map and its pgc_id asked of DetailPageUtils;
        // setFollowed redraws only if the answer differs from the cached state.
        setFollowed(DetailPageUtils.isFollowingPgc(TvVideoUtils.toActionValueMap(item.action).getString("pgc_id")));
    }

    /**
     * 设置关注状态
     */
    public void setFollowed(boolean b) {
        if (b != followed) {
            followed = b;
            // Passes the current right-area focus so a state change keeps the matching colours and
            // icon.
            updateFocusState(isRightFocused());
        }
    }

    /**
     * 更新焦点状态对应的图标和文字
     * 1. 获焦时显示右侧图标
     * 2. 失焦时隐藏右侧图标
     * 3. 切换状态图标和文字颜色
     */
    public void updateFocusState(boolean focused) {
        // 处理焦点曾到来但现在离开的情况
        if (!focused && wasFocused) {
            wasFocused = false;
        }
        // 控制右侧图标的显示/隐藏
        checkIcon.setVisibility(focused ? VISIBLE : INVISIBLE);

        // Focus is applied separately below.
        boolean isNotFollowed = !followed;

        // 设置文字颜色和内容
        titleText.setTextColor(focused ? DrawableGetter.getColor(ResourceIds.textPrimary) : DrawableGetter.getColor(ResourceIds.textSecondary));
        // An unfollowed item shows FOLLOW_TEXT, a followed one FOLLOWED_TEXT.
        titleText.setText(isNotFollowed ? R.string.FOLLOW_TEXT : R.string.FOLLOWED_TEXT);

        // 设置状态图标
        int statusIconResId = focused
                ? (isNotFollowed ? R.drawable.FOLLOW_FOCUSED_ICON : R.drawable.FOLLOWED_FOCUSED_ICON)
                : (isNotFollowed ? R.drawable.FOLLOW_ICON : R.drawable.FOLLOWED_ICON);
        // Four drawables cover the combinations; for example focused and followed gives
        // FOLLOWED_FOCUSED_ICON, unfocused and unfollowed gives FOLLOW_ICON.
        statusIcon.setImageDrawable(DrawableGetter.getDrawable(statusIconResId));
    }

    /**
     * 监听焦点变化
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the right container gaining focus counts as focused; when the left one gains focus,
        // false is passed and the right area keeps its unfocused look.
        updateFocusState(v == rightContainer && hasFocus);
        // 处理分隔线显示逻辑
        if (selectedState) {
            // For a selected item the divider hides while a container is focused and reappears
            // when one loses focus.
            dividerView.setVisibility(hasFocus ? INVISIBLE : VISIBLE);
        } else {
            // INVISIBLE keeps layout space, unlike the GONE set by bindData, so any focus change
            // on an unselected item makes the divider reserve its space again.
            dividerView.setVisibility(INVISIBLE);
        }
        // 获焦放大、失焦还原
        VisibilityAnimator.animateScale(v, hasFocus, 1.1F, hasFocus ? 550 : 300);
    }
}
