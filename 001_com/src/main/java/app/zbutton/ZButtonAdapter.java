/*
 * Binds a list of button items into a RecyclerView, using the VIP layout for items whose type is 2
 * and the poster layout for all others. Each holder stores the position it was bound to, so click
 * and focus events can pass the matching item to the ZButtonListener; VIP holders also pass the
 * PayActionLauncher parsed while binding. Each bind builds impression-report parameters and caches
 * the first map for each index. A focus change posts a delayed message to the shared main-thread
 * handler, which then reports the cached map for that position. setItems clears the cache so that
 * positions map to the new list.
 */
package app.zbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ExtendedModuleInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.vip.PageData2;
import app.vip.PayActionLauncher;
import app.vip.VipInfoParser;

import java.util.List;
import java.util.Map;

public class ZButtonAdapter extends RecyclerView.Adapter<ZButtonAdapter.BaseViewHolder> {

    // item 展现上报
    public androidx.collection.ArrayMap<Integer, Map<String, Object>> exposureCache = new androidx.collection.ArrayMap<>();

    // 焦点变化后延迟上报该位置缓存的数据
    public Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 1) {
            int position = message.arg1;
            View view = (View) message.obj;
            Map<String, Object> params = exposureCache.get(position);
            if (params != null) {
                DatongReportHelper.reportImpression(view, params);
            }
        }
        return false;
    });

    /**
     * The holders read this list by their stored position on click and focus; a null list gives an
     * item count of zero.
     */
    public List<PageData2.Button2> items;

    public ZButtonListener listener;

    public ZButtonAdapter(Context context, List<PageData2.Button2> items) {
        this.items = items;
    }

    private View inflateItemView(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }


    /**
     * Cache entries are keyed by position and are never replaced by later binds, so clearing them
     * keeps the old list's params from being reported for the new items. This method does not
     * notify the RecyclerView itself.
     */
    public void setItems(List<PageData2.Button2> items) {
        this.items = items;
        exposureCache.clear();
    }

    public void setListener(ZButtonListener listener) {
        this.listener = listener;
    }


    /**
     * Shared base for both layouts: it listens for clicks and focus on the item root and looks up
     * the item through the position set in onBindViewHolder.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {
        /**
         * Set on every bind. Handlers compare it with items.size() before reading, so a list that
         * shrinks after binding never causes an out-of-range read.
         */
        public int position;
        public View rootView;
        public TextView titleView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            rootView = itemView;
            itemView.setOnClickListener(this);
            rootView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            EventCollector.getInstance().onViewClicked(view);
            notifyItemClick(view);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            applyFocusState(view, hasFocus);
        }

        /**
         * Subclasses override this to choose which listener method receives the click.
         */
        protected void notifyItemClick(View view) {
            if (listener != null && items != null && position < items.size()) {
                listener.onItemClick(view, position, items.get(position));
            }
        }

        protected void applyFocusState(View view, boolean hasFocus) {
            // 处理焦点控件的样式
            view.setSelected(hasFocus);
            // The item grows to 1.1 times its size over 550 ms when it gains focus and shrinks
            // back over 300 ms when it loses it.
            VisibilityAnimator.animateScale(view, hasFocus, 1.1f, hasFocus ? 550 : 300);
            if (listener != null && items != null && position < items.size()) {
                listener.onItemFocusChanged(view, hasFocus, position, items.get(position));
            }

            // 处理 view 里上报的数据
            handler.removeMessages(1);
            // The handler is shared by all holders, so removing any pending message 1 first means
            // only the latest focus change, gained or lost, is reported once focus rests for 500
            // ms. Items passed over faster than that are never reported.
            Message message = Message.obtain(handler, 1, position, 0, view);
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Holder for the default layout, which shows a title and a poster loaded from the item's image
     * URL.
     */
    private class PosterViewHolder2 extends BaseViewHolder {
        public NetworkImageView posterImage;

        public PosterViewHolder2(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.poster);
            posterImage.setDisableSizeMultiplier(true);
        }
    }


    /**
     * Holder for type-2 items. It keeps the PayActionLauncher from its latest bind so that clicks
     * can pass it on.
     */
    private class VipViewHolder extends BaseViewHolder {
        public RelativeLayout vipLayout; // 会员布局
        public CircleTVImageView avatarImage; // 头像
        public NetworkImageView posterImage;
        public ImageView badgeImage;   //徽标
        public NetworkImageView svipImage; // 会员
        public PayActionLauncher vipInfo;

        public VipViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.poster);
            vipLayout = itemView.findViewById(R.id.vipLayout);
            avatarImage = itemView.findViewById(R.id.avatar);
            badgeImage = itemView.findViewById(R.id.loginBadge);
            svipImage = itemView.findViewById(R.id.svipLogo);
            // The default avatar loads asynchronously. When it arrives, applyPlaceholder sets it
            // as both the default and the error image of the avatar.
            DrawableGetter.getDrawableAsync(R.drawable.defaultAvatar, this::applyPlaceholder);
            avatarImage.setDisableSizeMultiplier(true);
        }

        private void applyPlaceholder(Drawable drawable) {
            avatarImage.setErrorImageDrawable(drawable);
            avatarImage.setDefaultImageDrawable(drawable);
        }

        public void setVipInfo(PayActionLauncher vipInfo) {
            this.vipInfo = vipInfo;
        }

        /**
         * VIP items report clicks through onVipItemClick with the launcher from the last bind;
         * onItemClick is not called for them.
         */
        @Override
        protected void notifyItemClick(View view) {
            if (listener != null && items != null && position < items.size()) {
                listener.onVipItemClick(view, position, items.get(position), vipInfo);
            }
        }

        @Override
        protected void applyFocusState(View view, boolean hasFocus) {
            super.applyFocusState(view, hasFocus);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PageData2.Button2 button = items.get(position);
        holder.position = position;
        // Branches on the type from getItemViewType. The instanceof checks guard the casts in case
        // a holder does not match its type.
        switch (holder.getItemViewType()) {
            case 1:
                if (holder instanceof PosterViewHolder2) {
                    PosterViewHolder2 posterHolder = (PosterViewHolder2) holder;
                    posterHolder.titleView.setText(button.title);
                    posterHolder.posterImage.setImageUrl(button.imageUrl);
                }
                break;
            case 2:
                if (holder instanceof VipViewHolder) {
                    VipViewHolder vipViewHolder = (VipViewHolder) holder;
                    // 初始化账号信息，根据登录状态决定显示
                    refreshAccountView(vipViewHolder, button);
                }
                break;
            default:
                break;
        }

        // 处理 view 里上报的数据
        reportButtonExposure("icon", holder.itemView, button, position);
    }


    /**
     * Builds the report params for a bound view. It sets the item index, the title (also copied
     * into extraInfo) and the action id as jumpTo, which is 0 when the button has no action; the
     * indexes it does not fill are set to -1. An empty pos, a null view or a null button skips
     * everything.
     */
    private void reportButtonExposure(String pos, View view, PageData2.Button2 button, int idx) {
        if (!TextUtils.isEmpty(pos) && view != null && button != null) {
            ExtendedModuleInfo attachedInfo = new ExtendedModuleInfo();
            attachedInfo.itemIdx = idx;
            attachedInfo.modId = "12625";
            attachedInfo.modTitle = button.title;
            attachedInfo.modType = "zButton";
            attachedInfo.modIdx = -1;
            attachedInfo.gridIdx = -1;
            attachedInfo.groupIdx = -1;
            attachedInfo.lineIdx = -1;
            attachedInfo.componentIdx = -1;
            attachedInfo.extraInfo = attachedInfo.modTitle;
            attachedInfo.jumpTo = button.action == null ? 0 : button.action.actionId;
            DatongReportHelper.setElementParams(view, pos, DatongReportHelper.buildDtParams(attachedInfo, null, false));
            // Reads back the impression params that the helper now holds for this view and sets
            // them on the view again as its element params.
            Map<String, Object> map = DatongReportHelper.getViewParamsOrNull("dt_imp", view);
            DatongReportHelper.setElementParams(view, map);
            // Only the first map for each index is cached, so rebinding that position keeps the
            // earlier map until setItems clears the cache. The focus handler reports this cached
            // map.
            if (exposureCache.get(idx) == null) {
                exposureCache.put(idx, map);
            }
        }
    }

    private void refreshAccountView(VipViewHolder viewHolder, PageData2.Button2 button) {
        if (viewHolder != null && button != null) {
            // The account is read again on every bind, so the VIP item shows the login state at
            // the moment it is bound.
            AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            viewHolder.titleView.setText(button.title);
            viewHolder.posterImage.setImageUrl(button.imageUrl);
            // Every view is reset to the logged-out look first, because holders are recycled and
            // an earlier bind may have shown the VIP views.
            viewHolder.posterImage.setVisibility(View.VISIBLE);
            viewHolder.vipLayout.setVisibility(View.GONE);
            viewHolder.badgeImage.setVisibility(View.GONE);
            viewHolder.svipImage.setVisibility(View.GONE);
            boolean is_expired = accountInfo.is_expired;
            String logo = accountInfo.logo;
            String kt_login = accountInfo.kt_login; // kt_login: "qq","wx","ph"
            String svipInfoJson = DeviceHelper.getStringForKey("svip_info", "");
            boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
            TVCommonLog.i("xyz-ZbuttonAdapter", "refreshAccountView,logo=" + logo + ",usertype=" + kt_login + ",svipInfoJson=" + svipInfoJson + ",isVip=" + isVip);
            // The parsed launcher sets the layout through userLogin and supplies the VIP type
            // logo. It is also stored on the holder for later clicks.
            PayActionLauncher vipInfo = VipInfoParser.parse(svipInfoJson, isVip);
            viewHolder.setVipInfo(vipInfo);
            if (vipInfo.userLogin) {
                // INVISIBLE rather than GONE keeps the poster's space in the layout while the VIP
                // layout is shown.
                viewHolder.posterImage.setVisibility(View.INVISIBLE);
                if (isVip) {
                    viewHolder.titleView.setText("我的会员");
                } else {
                    viewHolder.titleView.setText("会员中心");
                }
                viewHolder.vipLayout.setVisibility(View.VISIBLE);
                // 头像
                viewHolder.avatarImage.setImageUrl(logo);
                viewHolder.avatarImage.setVisibility(View.VISIBLE);

                // The badge is shown for any non-empty kt_login; one other than "qq", "wx" or "ph"
                // shows no image.
                if (!TextUtils.isEmpty(kt_login)) {
                    if (TextUtils.equals(kt_login, "qq")) {
                        viewHolder.badgeImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.loginIconQq));
                    } else if (TextUtils.equals(kt_login, "wx")) {
                        viewHolder.badgeImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.loginIconWx));
                    } else if (TextUtils.equals(kt_login, "ph")) {
                        viewHolder.badgeImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.loginIconPhone));
                    } else {
                        viewHolder.badgeImage.setImageDrawable(null);
                    }
                    viewHolder.badgeImage.setVisibility(View.VISIBLE);
                }

                // badgeImage and svipImage are hidden at the start of each bind and shown here
                // only when this bind sets them.
                if (vipInfo.vipTypeLogo != null && !vipInfo.vipTypeLogo.isEmpty()) {
                    viewHolder.svipImage.setImageUrl(vipInfo.vipTypeLogo);
                    viewHolder.svipImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 2 gets the poster layout, which matches the default of 1 in
        // getItemViewType.
        switch (viewType) {
            case 2:
                View vipItemView = inflateItemView(parent, ResourceIds2.zbuttonVipItem);
                return new VipViewHolder(vipItemView);
            default:
                View posterItemView = inflateItemView(parent, ResourceIds2.zbuttonItem);
                return new PosterViewHolder2(posterItemView);
        }

    }

    /**
     * Scans the list in order and returns the index of the first item with that id. It returns -1
     * for a null or empty list or when nothing matches, and null entries are skipped.
     */
    public int indexOfItemId(int itemId) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PageData2.Button2 button2 = items.get(i);
                if (button2 != null && button2.id == itemId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        PageData2.Button2 button = items.get(position);
        // A null entry or any type other than 2 gets view type 1.
        if (button != null && button.type == 2) {
            return 2;
        }
        return 1;
    }

}
