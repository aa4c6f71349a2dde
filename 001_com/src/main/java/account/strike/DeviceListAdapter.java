/*
 * RecyclerView adapter that shows one row per device from the strike result. Each row shows the
 * model, the city plus the formatted last login time, an icon chosen by deviceNumber and a status
 * text chosen by devStat.
 */
package account.strike;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import account.strike.AccountStrikeInfo.DeviceInfo2;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 封号设备列表展示
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    /**
     * May be null until setDevices is called; getItemCount then reports 0.
     */
    private ArrayList<DeviceInfo2> devices;

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView statusView;
        ImageView iconView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.deviceTitle);
            timeView = itemView.findViewById(R.id.deviceLoginInfo);
            statusView = itemView.findViewById(R.id.deviceStatus);
            iconView = itemView.findViewById(R.id.deviceIcon);
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.deviceListItem, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Guards against a position that is outside the current list, for example after the list
        // was replaced.
        if (position < 0 || position >= devices.size()) {
            // 数组越界
            return;
        }

        DeviceInfo2 info = devices.get(position);
        holder.titleView.setText(info.deviceType);
        // The city and the time are joined by a single space, so an empty city leaves a leading
        // space.
        holder.timeView.setText(info.loginCity + " " + formatTime(info.lastLoginTime));

        // Types 3 and 4 share one icon, and 0 uses the default icon just like any value outside 0
        // to 6.
        int iconId = R.drawable.deviceIconDefault;
        switch(info.deviceNumber) {
            case 0:
                iconId = R.drawable.deviceIconDefault;
                break;
            case 1:
                iconId = R.drawable.deviceIconType1;
                break;
            case 2:
                iconId = R.drawable.deviceIconType2;
                break;
            case 3:
            case 4:
                iconId = R.drawable.deviceIconType3;
                break;
            case 5:
                iconId = R.drawable.deviceIconType5;
                break;
            case 6:
                iconId = R.drawable.deviceIconType6;
                break;
            default:
                iconId = R.drawable.deviceIconDefault;
        }
        holder.iconView.setImageResource(iconId);

        // Status other than 0 or 1 clears the text, so a recycled row does not show the
        // previous device's status.
        switch(info.devStat) {
            case 0:
                holder.statusView.setText("离线");
                break;
            case 1:
                holder.statusView.setText("在线");
                break;
            default:
                holder.statusView.setText("");
        }
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for rows to redraw.
     */
    public void setDevices(ArrayList<DeviceInfo2> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return this.devices == null ? 0: this.devices.size();
    }

    private String formatTime(long timestamp) {
        // lastLoginTime is in seconds, so it is multiplied by 1000 to get milliseconds, for
        // example 1,700,000,000 becomes 1,700,000,000,000; the result is shown in the device's
        // default time zone and locale.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        return sdf.format(date.getTime());
    }
}
