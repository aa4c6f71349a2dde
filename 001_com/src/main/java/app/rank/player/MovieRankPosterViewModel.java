/*
 * Shows the poster for the ranking row's playing item and reacts to focus. createView inflates the
 * card and builds the VideoFeedsPlayerPosterComponent, so it must run before onDataChanged,
 * configurePoster or bindPlayData, which all use that component. configurePoster applies the fixed
 * corner and hint-title style. bindPlayData loads the item's image and reapplies the report
 * settings. onFocusChange stores the focus flag and redraws the side images through
 * updateFocusState.
 */
package app.rank.player;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.BaseItemViewModel;
import com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.HiveCardBinding2;

import jq.ColorParser;

/**
 * 影视总榜-播放器海报ViewModel
 */
public class MovieRankPosterViewModel extends BaseItemViewModel<MovieRankPlayData> {

    private HiveCardBinding2 binding;
    private VideoFeedsPlayerPosterComponent posterComponent;
    /**
     * Read by updateFocusState, so onFocusChange sets it before calling that method.
     */
    private ObservableBoolean focused = new ObservableBoolean(false);
    private ObservableBoolean selectedState = new ObservableBoolean(false);
    private MovieRankPlayData playData;

    private void updateFocusState(boolean ancestorFocused) {
        boolean selfFocused = focused.get();
        selectedState.get();
        TVCommonLog.isDebug();
        binding.hiveView.setVisibility(View.VISIBLE);
        // The left image shows only while the poster itself has focus; the title text and right
        // image are always hidden.
        binding.imageLeft.setVisibility(selfFocused ? View.VISIBLE : View.INVISIBLE);
        hideBadges();
    }

    private void hideBadges() {
        binding.titleText.setVisibility(View.INVISIBLE);
        binding.imageRight.setVisibility(View.INVISIBLE);
    }

    private void initPoster() {
        posterComponent = new VideoFeedsPlayerPosterComponent();
        // The row styles the poster as soon as its data comes (configurePoster), before this model
        // is bound, so the poster keeps the view's own lifecycle: created at once, started while
        // the view is attached (this model's owner stays INITIALIZED until the row is bound).
        binding.hiveView.bind(posterComponent, null);
        // A fixed 852 by 480 size, the same proportions as the logo_pic_852x480 image the row
        // reads for the poster URL.
        AutoSizeUtils.setViewSize(binding.hiveView, 852, 480);
    }

    private void setPosterDrawable(Drawable drawable) {
        posterComponent.setImageDrawable(drawable);
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String template, String modName) {
        super.onDataChanged(id, uiType, template, modName);
        posterComponent.setUiType(uiType);
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        HiveCardBinding2 binding = DataBindingUtil.inflate(layoutInflater, R.layout.movieRankPosterLayout, parent, false);
        this.binding = binding;
        initPoster();
        onViewCreated(binding.getRoot());
    }

    /**
     * 配置海报样式
     */
    public void configurePoster() {
        // Clears the posterStyleKey tag on the root before the style is set again.
        ColorParser.setTag(binding.getRoot(), R.id.posterStyleKey, null);
        posterComponent.setRoundTypes(RoundType.ALL, RoundType.ALL);
        posterComponent.setRoundCornerEnabled(true);
        posterComponent.setTitleText(ApplicationConfig.getAppContext().getString(R.string.posterHintTitle),
                ApplicationConfig.getAppContext().getString(R.string.posterHintSubtitle));
        // Redraws the side images from the stored focus flag after restyling.
        updateFocusState(false);
    }

    /**
     * @param data 当前绑定的播放数据
     */
    @Override
    public void bindPlayData(MovieRankPlayData data) {
        super.bindPlayData(data);
        playData = data;
        TVCommonLog.isDebug();
        posterComponent.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable defaultDrawable = DrawableGetter.getDrawableMutable(R.drawable.defaultPoster);
        // data must be non-null. An empty URL shows the default poster at once; otherwise the
        // default serves as the Glide placeholder, and the loaded image arrives through
        // setPosterDrawable.
        String posterUrl = data.getPosterUrl();
        if (TextUtils.isEmpty(posterUrl)) {
            posterComponent.setImageDrawable(defaultDrawable);
        } else {
            GlideServiceHelper.getGlideService().into(this, (RequestBuilder) GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(posterUrl)
                    .placeholder(defaultDrawable),
            posterComponent.getPosterView(),this::setPosterDrawable);
        }

        // The report settings are reapplied to the root on every bind, so they match the play data
        // bound last.
        reportViewDefault(getRootView());
        DatongReportHelper.setExposurePolicy(getRootView());
        DatongReportHelper.setClickPolicy(getRootView());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        focused.set(hasFocus);
        // The card is marked selected exactly while it has focus.
        binding.hiveView.setSelected(hasFocus);
        updateFocusState(true);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Null before the first bindPlayData; after that, the report info of the item bound last.
        return playData == null ? null : playData.dtReportInfo;
    }
}
