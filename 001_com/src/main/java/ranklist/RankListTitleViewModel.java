/*
 * Binds the detail part of a rank-list grid into a title component that holds a title text or
 * title picture, a logo icon, a badge and a subtitle with an optional tag. Each image slot either
 * starts a Glide load or cancels its request and clears its drawable, so a recycled view keeps no
 * previous image. Binding goes through onUpdateUI, which bindGrid also calls. Unbinding cancels
 * every request and blanks the texts.
 */
package ranklist;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetail;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.list.compositive.title.RankListTitleInfoComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import com.lanvenex.video.util.CollectionUtils;

import app.viewmodel2.BaseComponentViewModel;

public class RankListTitleViewModel extends BaseComponentViewModel<PlayerCardGrid, RankListTitleInfoComponent> {

    /**
     * Cancels all Glide requests tied to the view, then empties both drawable slots and both
     * texts; it runs on unbind.
     */
    public void clearBindings() {
        GlideServiceHelper.getGlideService().cancel(getHiveView());
        getComponent().setPosterDrawable(null);
        getComponent().setIconDrawable(null);
        getComponent().setTitle("");
        getComponent().setSubtitle("");
    }

    @Override
    public RankListTitleInfoComponent createComponent() {
        return new RankListTitleInfoComponent();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setClickable(true);
    }

    @Override
    protected boolean onUpdateUI(PlayerCardGrid data) {
        super.onUpdateUI(data);
        bindGridInfo(data);
        return true;
    }

    /**
     * Public entry that reuses the onUpdateUI path, so external binding runs the same base update.
     */
    public boolean bindGrid(PlayerCardGrid grid) {
        return onUpdateUI(grid);
    }

    /**
     * A null grid leaves the component as it was; detailInfo is read without a null check.
     */
    protected void bindGridInfo(PlayerCardGrid grid){
        if(grid == null){
            return;
        }
        PlayerCardDetail playerCardDetail = grid.detailInfo;

        getComponent().getPosterImage().setVisible(false);
        // The title is always set, then hidden below when a title picture URL is present so the
        // picture replaces it.
        getComponent().setTitle(playerCardDetail.mainText);
        if (playerCardDetail.mainTextPic != null && !TextUtils.isEmpty(playerCardDetail.mainTextPic.url)) {
            getComponent().getTitleText().setVisible(false);
            String url = playerCardDetail.mainTextPic.url;
            RequestBuilder<Drawable> glideRequestBuilder =  GlideServiceHelper.getGlideService().with(this).load(url);
            GlideServiceHelper.getGlideService().into(this, glideRequestBuilder, getComponent().getPosterImage(), getComponent()::setPosterDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getHiveView(), getComponent().getPosterImage());
            getComponent().setPosterDrawable(null);
            getComponent().getTitleText().setVisible(true);
        }

        // The logo is decoded at icon width by row height to match its slot.
        String iconUrl = playerCardDetail.logo;
        if (!TextUtils.isEmpty(iconUrl)) {
            RequestBuilder<Drawable> glideRequestBuilder =  GlideServiceHelper.getGlideService().with(this).load(iconUrl)
                    .override(getComponent().getIconWidth(), getComponent().getRowHeight());
            GlideServiceHelper.getGlideService().into(this, glideRequestBuilder, getComponent().getIconImage(), getComponent()::setIconDrawable);

        } else {
            GlideServiceHelper.getGlideService().cancel(getHiveView(), getComponent().getIconImage());
            getComponent().setIconDrawable(null);
        }

        // Only the first square tag is used; a null or empty list clears the badge.
        SquareTag squareTag = CollectionUtils.isEmpty(playerCardDetail.squareTags) ? null : playerCardDetail.squareTags.get(0);
        if (squareTag != null && !TextUtils.isEmpty(squareTag.picUrl)) {
            RequestBuilder<Drawable> glideRequestBuilder =  GlideServiceHelper.getGlideService().with(getHiveView()).load(squareTag.picUrl)
                    .override(AutoDesignUtils.designpx2px(squareTag.width), AutoDesignUtils.designpx2px(squareTag.height));
            GlideServiceHelper.getGlideService().into(this, glideRequestBuilder, getComponent().getBadgeImage(), getComponent()::setBadgeDrawable);
            getComponent().setBadgeSize(squareTag.width, squareTag.height);
        } else {
            GlideServiceHelper.getGlideService().cancel(getHiveView(), getComponent().getBadgeImage());
            getComponent().setBadgeDrawable(null);
        }
        getComponent().setSubtitle(playerCardDetail.secondText);
        // Type 6 uses the subtext color and hides the tag; any other type uses the text color and
        // shows the tag.
        if (playerCardDetail.playerCardDetailType == 6) {
            getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.subtext_normal));
            getComponent().setShowTag(false);
        } else {
            getComponent().setSubtitleColor(DrawableGetter.getColor(ResourceIds.text_normal));
            getComponent().setShowTag(true);
        }
        // An empty subtitle always hides the tag; for example type 3 with no secondText ends with
        // the tag hidden.
        if (TextUtils.isEmpty(playerCardDetail.secondText)) {
            getComponent().setShowTag(false);
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
        // Releases requests and texts so the next binding starts empty.
        clearBindings();
    }

    @Override
    protected Class<PlayerCardGrid> getDataClass() {
        return PlayerCardGrid.class;
    }
}
