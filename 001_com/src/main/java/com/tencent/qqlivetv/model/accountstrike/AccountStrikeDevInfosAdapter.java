/*
 * RecyclerView adapter that shows one row per banned device: the device type, the login city with
 * the last login time, an icon chosen from device_number and an online or offline label. Layouts,
 * view ids and drawables are all resolved by name at runtime through ResHelper and the given
 * context. The caller gives it the list through setBanDevInfos; getItemCount reads that list and
 * treats null as empty.
 */
package com.tencent.qqlivetv.model.accountstrike;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeData.BanDevInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AccountStrikeDevInfosAdapter extends RecyclerView.Adapter<AccountStrikeDevInfosAdapter.DevInfoViewHolder> {
    private Context mContext;
    private ArrayList<BanDevInfo> mBanDevInfos;

    public AccountStrikeDevInfosAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the reference; rows are read at bind time, so the caller has to refresh the
     * RecyclerView itself after changing the list.
     */
    public void setBanDevInfos(ArrayList<BanDevInfo> banDevInfos) {
        mBanDevInfos = banDevInfos;
    }

    @Override
    public DevInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent but not attached (false), as RecyclerView requires.
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(ResHelper.getLayoutResIDByName(mContext,
                "accountstrike_devinfos_item"), parent, false);
        return new DevInfoViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(DevInfoViewHolder holder, int position) {

        // Skips positions outside the list and leaves the holder's old content in place.
        if (position < 0 || position >= mBanDevInfos.size()) {
            return;
        }

        BanDevInfo banDevInfo = mBanDevInfos.get(position);
        holder.nameText.setText(banDevInfo.ban_device_type);
        // Example: city "X" and a time give "X " followed by the formatted time; a null city shows
        // as "null".
        String cityText = banDevInfo.ban_login_city + " " + convertTimeToText(banDevInfo.ban_last_login_time);
        holder.cityTimeText.setText(cityText);
        int typeIconId = 0;
        int devType = banDevInfo.device_number;

        // 2 → tv_icon, 3 and 4 → pc_icon, 5 → ipad_icon, 6 → web_icon, 1 → phone_icon; 0 and any
        // other value → unknown_icon.
        switch (devType) {
            case BanDevInfo.ICON_TYPE_TV:
                typeIconId = ResHelper.getDrawableResIDByName(mContext, "tv_icon");
                break;
            case BanDevInfo.ICON_TYPE_PC:
            case BanDevInfo.ICON_TYPE_MAC:
                typeIconId = ResHelper.getDrawableResIDByName(mContext, "pc_icon");
                break;
            case BanDevInfo.ICON_TYPE_PAD:
                typeIconId = ResHelper.getDrawableResIDByName(mContext, "ipad_icon");
                break;
            case BanDevInfo.ICON_TYPE_WEB:
                typeIconId = ResHelper.getDrawableResIDByName(mContext, "web_icon");
                break;
            case BanDevInfo.ICON_TYPE_PHONE:
                typeIconId = ResHelper.getDrawableResIDByName(mContext, "phone_icon");
                break;
            default:
                typeIconId = ResHelper.getDrawableResIDByName(mContext, "unknown_icon");
                break;

        }
        holder.typeIcon.setImageResource(typeIconId);
        // Other states clear the status text.
        if (banDevInfo.ban_dev_stat == 0) {
            holder.statusText.setText("离线");
        } else if (banDevInfo.ban_dev_stat == 1) {
            holder.statusText.setText("在线");
        } else {
            holder.statusText.setText("");
        }

    }

    private String convertTimeToText(long ban_last_login_time) {
        // Seconds to milliseconds, e.g. 1,500 s becomes 1,500,000 ms; a missing time (0) formats
        // as the epoch.
        long dateLong = ban_last_login_time * 1000;
        Date date = new Date(dateLong);
        // A new formatter is made for each call, so it is never shared across threads; output uses
        // the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date.getTime()); // 时间戳转换成时间
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not called before
        // setBanDevInfos.
        return mBanDevInfos == null ? 0 : mBanDevInfos.size();
    }


    class DevInfoViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView cityTimeText;
        TextView statusText;
        ImageView typeIcon;

        /**
         * Each view id is looked up by name; a layout without one of these ids leaves that field
         * null.
         */
        public DevInfoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "name"));
            cityTimeText = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "text_city_and_time"));
            statusText = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "text_stat"));
            typeIcon = itemView.findViewById(ResHelper.getIdResIDByName(mContext, "devtype_img"));
        }

    }
}
