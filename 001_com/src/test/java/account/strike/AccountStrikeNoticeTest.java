package account.strike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.lanvenex.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The banned-account notice: its tip text is split onto two lines, and each device the account
 * was used on is shown as a row with its model, city and login time, online state and icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AccountStrikeNoticeTest {

    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        AccountStrikeManager.getInstance().setInfo(null);
        AccountStrikeManager.getInstance().setTipShown(false);
    }

    private static AccountStrikeInfo.DeviceInfo2 device(String type, String city, long loginSeconds,
            int devStat, int deviceNumber) {
        AccountStrikeInfo.DeviceInfo2 device = new AccountStrikeInfo.DeviceInfo2();
        device.deviceType = type;
        device.loginCity = city;
        device.lastLoginTime = loginSeconds;
        device.devStat = devStat;
        device.deviceNumber = deviceNumber;
        return device;
    }

    private DeviceListAdapter.DeviceViewHolder bindRow(ArrayList<AccountStrikeInfo.DeviceInfo2> devices,
            int position) {
        DeviceListAdapter adapter = new DeviceListAdapter();
        adapter.setDevices(devices);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        DeviceListAdapter.DeviceViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void onlineDeviceRowShowsItsModelLoginTimeStateAndTypeIcon() {
        ArrayList<AccountStrikeInfo.DeviceInfo2> devices = new ArrayList<>();
        devices.add(device("Phone X", "Shenzhen", 1700000000L, 1, 2));

        DeviceListAdapter.DeviceViewHolder holder = bindRow(devices, 0);

        assertEquals("Phone X", holder.titleView.getText().toString());
        assertEquals("Shenzhen 2023/11/14 22:13:20", holder.timeView.getText().toString());
        assertEquals("在线", holder.statusView.getText().toString());
        assertEquals(R.drawable.deviceIconType2,
                shadowOf(holder.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineDeviceOfAnUnknownTypeGetsTheDefaultIcon() {
        ArrayList<AccountStrikeInfo.DeviceInfo2> devices = new ArrayList<>();
        devices.add(device("Pad", "Beijing", 1700000000L, 1, 4));
        devices.add(device("Box", "Beijing", 1700003600L, 0, 9));

        DeviceListAdapter.DeviceViewHolder holder = bindRow(devices, 1);

        assertEquals("Box", holder.titleView.getText().toString());
        assertEquals("Beijing 2023/11/14 23:13:20", holder.timeView.getText().toString());
        assertEquals("离线", holder.statusView.getText().toString());
        assertEquals(R.drawable.deviceIconDefault,
                shadowOf(holder.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tipBreaksAtItsFirstFullWidthCommaAndIsEmptyWithoutInfo() {
        AccountStrikeManager manager = AccountStrikeManager.getInstance();
        assertEquals("", manager.getTipText());

        AccountStrikeInfo info = new AccountStrikeInfo();
        info.setTips1("账号已被封禁，请在手机上申诉，或联系客服");
        manager.setInfo(info);

        assertEquals("账号已被封禁\n请在手机上申诉，或联系客服", manager.getTipText());
    }
}
