/*
 * Binds a list of ZdataTemp.Button entries into a RecyclerView, with one layout for the account
 * entry and another for the rest. getItemViewType maps button.type 2 to the account view, 4 to the
 * child-only view and anything else to the big-rect view. onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills it and records its position. For the account entry, login and
 * VIP state come from AccountProxy and VipManagerProxy and are condensed by parseVipInfo into a
 * ZvipInfo, which the holder keeps and hands to the listener on click. Clicks and focus changes
 * from every holder resolve their button through the shared mButtonList and go to the optional
 * OnZRecyclerViewListener.
 */
package com.tencent.qqlivetv.midelia.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.child.ChildManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.widget.CircleImageView;
import com.lanvenex.aiagent.base.ui.widget.EaseBackOutFocusHighlight;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;
import com.tencent.qqlivetv.midelia.data.ZvipInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZbuttonAdapter extends RecyclerView.Adapter<ZbuttonAdapter.ButtonViewHolder> {
    private static final String TAG = "zsc-ZbuttonAdapter";
    private static final int VIEW_TYPE_BIG_RECT = 1; //除了"会员"按钮
    private static final int VIEW_TYPE_ACCOUNT = 2;  //"会员"按钮
    private static final int VIEW_TYPE_CHILDONLY = 4;
    private static final int VIEW_TYPE_MAX = 99;

    private Context mContext;
    private List<ZdataTemp.Button> mButtonList;
    private OnZRecyclerViewListener mOnRecyclerViewListener;
    /**
     * Applied to every item view on each focus change, before the listener is told.
     */
    private com.lanvenex.aiagent.base.ui.widget.FocusHighlightHandler mFocusHighlight;

    public ZbuttonAdapter(Context context, List<ZdataTemp.Button> buttonList) {
        this.mContext = context;
        this.mButtonList=buttonList;
        mFocusHighlight = new EaseBackOutFocusHighlight(false);
    }

    /**
     * Swaps only the list reference read by getItemCount, binding and the click and focus
     * dispatch; rows already bound keep their content until RecyclerView binds them again.
     */
    public void setButtonList(List<ZdataTemp.Button> buttonList) {
        this.mButtonList = buttonList;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ButtonViewHolder holder;
        // Child-only rows reuse the big-rect layout and holder; they differ only in what
        // onBindViewHolder puts into them.
        switch (viewType) {
            case VIEW_TYPE_ACCOUNT: {
                View v = createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "midelia_item_account"));
                holder = new AccountViewHolder(v);
                break;
            }
            case VIEW_TYPE_CHILDONLY:
            case VIEW_TYPE_BIG_RECT:{
                View v = createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "midelia_item_bigrect"));
                holder = new BigRectViewHolder(v);
                break;
            }
            default: {
                View v = createMyView(parent, ResHelper.getLayoutResIDByName(mContext, "midelia_item_bigrect"));
                holder = new BigRectViewHolder(v);
                break;
            }
        }

        return holder;
    }

    private View createMyView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        ZdataTemp.Button button =  mButtonList.get(position);
		// Stored on the holder because the click and focus handlers later look the button up by
		// this index, not by the adapter position at event time.
		holder.position = position;

		// The casts below rely on onCreateViewHolder having built an AccountViewHolder for the
		// account type and a BigRectViewHolder for the other two.
		switch(holder.getItemViewType()) {
		case VIEW_TYPE_ACCOUNT: {
			refreshAccountView((AccountViewHolder) holder, button);
			break;
		}
        case VIEW_TYPE_BIG_RECT: {
            BigRectViewHolder bigRectViewHolder = (BigRectViewHolder)holder;
            bigRectViewHolder.titleText.setText(button.title);
            bigRectViewHolder.picImage.setImageUrl(button.pic);
            break;
        }
        case VIEW_TYPE_CHILDONLY: {
            BigRectViewHolder bigRectViewHolder = (BigRectViewHolder)holder;
            // In child-only mode the title and picture come from the action's close_title and
            // close_pic args; a missing or empty value leaves an empty string, so the row shows
            // nothing rather than the button's own title or pic.
            if (ChildManager.getInstance().isInChildOnlyMode()) {
                String title = "";
                String pic = "";
                if  (button != null && button.action != null && button.action.args != null ) {
                    String close_title = button.action.args.get("close_title");
                    if (!TextUtils.isEmpty(close_title)) {
                        title = close_title;
                    }
                    String close_pic = button.action.args.get("close_pic");
                    if (!TextUtils.isEmpty(close_pic)) {
                        pic = close_pic;
                    }
                }
                bigRectViewHolder.titleText.setText(title);
                bigRectViewHolder.picImage.setImageUrl(pic);
            } else {
                bigRectViewHolder.titleText.setText(button.title);
                bigRectViewHolder.picImage.setImageUrl(button.pic);
            }
            break;
        }
		}
	}

    /**
     * Every visibility is reset first because holders are recycled and an earlier bind may have
     * shown the logged-in views. A logged-out or expired account keeps the button's own title and
     * pic; a logged-in one hides the default picture and shows the avatar, the login-type icon
     * and, when a VIP entry was found, the VIP badge.
     */
    private void refreshAccountView(AccountViewHolder holder, ZdataTemp.Button button) {
        if (holder == null || button == null) {
            return;
        }
        AccountInfo accountInfo = AccountProxy.getAccount();
        //init
        holder.titleText.setText(button.title);
        holder.picImage.setImageUrl(button.pic);
        holder.picImage.setVisibility(View.VISIBLE);
        holder.loginLayout.setVisibility(View.GONE);
        holder.userTypeIcon.setVisibility(View.GONE);
        holder.vipLogoImage.setVisibility(View.GONE);
        //解析参数
        boolean is_expired = accountInfo.is_expired;
        // An expired login counts as logged out: is_login true with is_expired true gives false
        // here.
        boolean is_login = (accountInfo.is_login && !is_expired) ? true : false;
        String logo = accountInfo.logo;
        String kt_login = accountInfo.kt_login; 
        String vipIconJson = VipManagerProxy.getVipIcon();
        String vipInfoJson = VipManagerProxy.getVipInfoData(38);
        TVCommonLog.i(TAG, "refreshAccountView:vipInfoJson=" + vipInfoJson);
        boolean is_svip = VipManagerProxy.isVip();
        TVCommonLog.i(TAG, "refreshAccountView,logo=" + logo + ",usertype=" + kt_login + ",isLogin=" + is_login + ",vipIconJson=" + vipIconJson + ",isVip=" + is_svip);
        ZvipInfo zvipinfo = parseVipInfo(vipIconJson, vipInfoJson, is_login, is_svip);
        // Set before the logged-out return so the click handler gets the info from this bind even
        // for a logged-out account.
        holder.setVipInfo(zvipinfo);
        if (!is_login) {
            return;
        }
        //会员中心title
        holder.picImage.setVisibility(View.INVISIBLE);  //head bkg
        if (zvipinfo.isSvipOrExpired) {
            holder.titleText.setText("我的会员");
        } else {
            holder.titleText.setText("会员中心");
        }
        holder.loginLayout.setVisibility(View.VISIBLE);
        //logo
        holder.logoImage.setImageUrl(logo);
        holder.logoImage.setVisibility(View.VISIBLE);
        // An unrecognised kt_login value makes userTypeIcon visible with no image.
        if (!TextUtils.isEmpty(kt_login)) {
            if (TextUtils.equals(kt_login, "qq")) {
                holder.userTypeIcon.setImageBitmap(ResHelper.readBitmap(mContext,
                    ResHelper.getDrawableResIDByName(mContext, "midelia_viptab_user_qq")));
            } else if (TextUtils.equals(kt_login, "wx")) {
                holder.userTypeIcon.setImageBitmap(ResHelper.readBitmap(mContext,
                    ResHelper.getDrawableResIDByName(mContext, "midelia_viptab_user_wx")));
            } else if (TextUtils.equals(kt_login, "ph")) {
                holder.userTypeIcon.setImageBitmap(ResHelper.readBitmap(mContext,
                    ResHelper.getDrawableResIDByName(mContext, "midelia_viptab_user_phone")));
            } else {
                holder.userTypeIcon.setImageDrawable(null);
            }
            holder.userTypeIcon.setVisibility(View.VISIBLE);
        }
        // VIP 标识
        if  (zvipinfo.isSvipOrExpired) {
            if (zvipinfo.isSvipExpired) {
                holder.vipLogoImage.setImageUrl(zvipinfo.icon_off);
                holder.vipLogoImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipLogoImage.setImageUrl(zvipinfo.icon_on);
                holder.vipLogoImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ZdataTemp.Button button = mButtonList.get(position);
        if (button != null && button.type == 2) {   // 2-会员中心
            return VIEW_TYPE_ACCOUNT;
        } else if (button != null && button.type == 4) { // 4-儿童模式
            return VIEW_TYPE_CHILDONLY;
        } else {
            return VIEW_TYPE_BIG_RECT;
        }
    }

    @Override
    public int getItemCount() {
        return (mButtonList == null) ? 0 : mButtonList.size();
    }

    public void setOnRecyclerViewListener(OnZRecyclerViewListener listener) {
        this.mOnRecyclerViewListener = listener;
    }


    /**
     * Linear scan returning the first index whose button id matches, or -1 for a null or empty
     * list or no match.
     */
    public int tryFindPositionByZbuttonId(int zbuttonId){
        int position = -1;
        if (mButtonList == null || mButtonList.size() <= 0) {
            return position;
        }
        for (int i = 0; i < mButtonList.size(); i++) {
            ZdataTemp.Button button =  mButtonList.get(i);
            if (button != null && button.id == zbuttonId) {
                position = i;
                break;
            }
        }
        return position;
    }
    
    /**
     * Builds the VIP state in two passes, each in its own try so malformed JSON in one does not
     * skip the other. The first looks in the icons array for the entry whose bidtype is 888,
     * copying its icon_on and icon_off and setting isSvipOrExpired from is_svip. The second reads
     * isOpended and isVip and, only if that entry was found, marks the account expired when it was
     * opened but is no longer VIP. An empty icon JSON returns at once with isSvipOrExpired false
     * and the second pass skipped.
     */
    private ZvipInfo parseVipInfo(String vipIconJson, String vipInfoJson, boolean is_login, boolean is_svip) {
        ZvipInfo zvipinfo = new ZvipInfo();
        zvipinfo.isLogin = is_login;
        zvipinfo.isSvipOrExpired = false;
        if  (TextUtils.isEmpty(vipIconJson)) {
            return zvipinfo;
        }
        boolean is_find = false;
        try {
            JSONObject obj = new JSONObject(vipIconJson);
            JSONArray icons = obj.optJSONArray("icons");
            // A missing "icons" array makes icons null here, which is treated as no entries.
            for (int i = 0; icons != null && i < icons.length(); i++) {
                JSONObject icon = icons.optJSONObject(i);
                String bidtype = icon.optString("bidtype");
                // Entries without a bidtype are skipped; the loop stops at the first match, so
                // later entries with the same bidtype are ignored.
                if (TextUtils.isEmpty(bidtype)) {
                    continue;
                }
                if ("888".equals(bidtype)) {
                    is_find = true;
                    zvipinfo.bidtype = bidtype;
                    zvipinfo.icon_on = icon.optString("icon_on");
                    zvipinfo.icon_off = icon.optString("icon_off");
                    zvipinfo.isSvipOrExpired = is_svip;
                    break;
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "parseVipInfo JSONException: " + e.getMessage());
        }
        
        try{
            JSONObject obj = new JSONObject(vipInfoJson);
            boolean isOpened = obj.optBoolean("isOpended");
            boolean isVip = obj.optBoolean("isVip");
            // 已开通但当前不是会员，视为过期
            if (is_find) {
                if (isOpened && !isVip) {
                    zvipinfo.isSvipOrExpired = true;
                    zvipinfo.isSvipExpired = true;
                } else {
                    // Any other combination clears the expired flag and leaves isSvipOrExpired as
                    // the first pass set it.
                    zvipinfo.isSvipExpired = false;
                }
            }
        }catch (JSONException e){
            TVCommonLog.e(TAG, "parseVipInfo vipInfoJson JSONException: " + e.getMessage());
        }
        return zvipinfo;
    }

    /**
     * Base holder for all rows: it binds the title view and registers itself as the root view's
     * click and focus listener, so every event goes through the dispatch methods, which
     * AccountViewHolder overrides.
     */
    class ButtonViewHolder extends RecyclerView.ViewHolder implements
    View.OnClickListener, View.OnFocusChangeListener {

        public TextView titleText;
        public int position;
        public View rootView;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "title"));

            this.rootView = itemView;
            this.rootView.setOnClickListener(this);
            this.rootView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            dispatchItemClick(v);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            dispatchItemFocus(v, hasFocus);
        }

        protected void dispatchItemClick(View v) {
            // The stored position is checked against the current list size because setButtonList
            // can swap in a shorter list before this row is rebound.
            if (mOnRecyclerViewListener != null && mButtonList != null && position < mButtonList.size()) {
                mOnRecyclerViewListener.onItemClick(v, position, mButtonList.get(position));
            }
        }

        protected void dispatchItemFocus(View v, boolean hasFocus) {
            // The highlight runs even when no listener is set.
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(v, hasFocus);
            }
            if (mOnRecyclerViewListener != null && mButtonList != null && position < mButtonList.size()) {
                mOnRecyclerViewListener.onItemFocus(v, hasFocus, position, mButtonList.get(position));
            }
        }

    }

    /**
     * Holder for both big-rect and child-only rows; it adds only the picture view.
     */
    private class BigRectViewHolder extends ButtonViewHolder{
        public TVImageView picImage;

        public BigRectViewHolder(View view) {
            super(view);
            picImage = view.findViewById(ResHelper.getIdResIDByName(mContext, "pic"));
        }
    }

    private class AccountViewHolder extends ButtonViewHolder {

        public TVImageView picImage; //default head bkg
        public RelativeLayout loginLayout;
        public CircleImageView logoImage;
        public ImageView userTypeIcon;
        public TVImageView vipLogoImage;
        public ZvipInfo vipInfo;

        public AccountViewHolder(View itemView) {
            super(itemView);
            picImage = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "pic"));
            loginLayout = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "login_layout"));
            logoImage = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "logo"));
            userTypeIcon = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "user_type"));
            vipLogoImage = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "vip_logo"));

            // The same drawable serves as the avatar's placeholder and error image, so a missing
            // or failed logo URL still shows it.
            BitmapDrawable drawable = new BitmapDrawable(ResHelper.readBitmap(mContext,
                    ResHelper.getDrawableResIDByName(mContext, "midelia_viptab_user_logo_focus")));
            logoImage.setErrorImageDrawable(drawable);
            logoImage.setDefaultImageDrawable(drawable);
        }

        public void setVipInfo (ZvipInfo zvipinfo) {
            this.vipInfo = zvipinfo;
        }

		/**
		 * Adds nothing to the base focus handling.
		 */
		@Override
		protected void dispatchItemFocus(View v, boolean hasFocus) {
			super.dispatchItemFocus(v, hasFocus);
		}

		@Override
		protected void dispatchItemClick(View v) {
			// Account clicks go to onAccountItemClick with the ZvipInfo from the last bind instead
			// of onItemClick.
			if (mOnRecyclerViewListener != null && mButtonList != null && position < mButtonList.size()) {
                mOnRecyclerViewListener.onAccountItemClick(v, position, mButtonList.get(position), vipInfo);
            }
		}
    }
}
