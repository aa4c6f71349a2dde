/*
 * Listens for three app-internal broadcasts, turns them into player or native-side actions, and
 * keeps a process-wide record of the launch source platform. onCreate registers one receiver on
 * the application context and onDestroy unregisters it, so the two calls must be paired. A
 * "control_play" broadcast opens the player screen from a JSON payload. The member-list and
 * QR-code broadcasts are handed to AndroidNDKSyncHelper on the GL thread of the shared main
 * instance. Broadcasts not explicitly addressed to this package are ignored.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;

import java.util.ArrayList;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

public class ProjectionPlayerLogic {
    private static final String TAG = "ProjectionPlayerLogic";
    private static ProjectionPlayerLogic mProjectionPlayerLogic = null;
    /**
     * Static, so the value is shared by every caller whatever the instance; it stays "" until
     * setmFromPlatform is called.
     */
    private static String mFromPlatform = "";

    public static final ProjectionPlayerLogic getInstance() {
        if (mProjectionPlayerLogic == null) {
            mProjectionPlayerLogic = new ProjectionPlayerLogic();
        }
        return mProjectionPlayerLogic;
    }

    private ProjectionPlayerLogic() {
    }

    public static String getmFromPlatform() {
        return mFromPlatform;
    }

    /**
     * 设置启动来源平台
     *
     * @param fromPlatfrom 从0变成空字符串，其他保留原始值
     */
    public static void setmFromPlatform(String fromPlatfrom) {
        // TextUtils.equals handles null, so a null argument does not equal "0" and is stored as
        // null, not as "".
        if (TextUtils.equals("0", fromPlatfrom)) {
            ProjectionPlayerLogic.mFromPlatform = "";
        } else {
            ProjectionPlayerLogic.mFromPlatform = fromPlatfrom;
        }
    }

    public void onCreate(Context context) {
        registerProjectionReceiver(context);
    }


    public void onDestroy(Context context) {
        unRegisterProjectionReceiver(context);
    }


    private void registerProjectionReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("control_play");
        intentFilter.addAction("projection_add_member");
        intentFilter.addAction("projection_qrcode_data");
        // From API 33 a receiver registered at runtime must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registering on the application context ties the receiver to the app's lifetime, and
            // the unregister call must use that same context to match.
            context.getApplicationContext().registerReceiver(mAppCreateAndProjectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(mAppCreateAndProjectionReceiver, intentFilter);
        }
    }

    private void unRegisterProjectionReceiver(Context context) {
        // Android throws IllegalArgumentException for a receiver that is not registered, so
        // onDestroy must follow a matching onCreate.
        context.getApplicationContext().unregisterReceiver(mAppCreateAndProjectionReceiver);
    }

    private BroadcastReceiver mAppCreateAndProjectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // An intent with no package set fails the isEmpty check and is dropped along with
            // those aimed at other packages.
            if (!TextUtils.isEmpty(intent.getPackage())
                    && intent.getPackage().equals(context.getPackageName())){
                if(intent.getAction().equals("control_play")){
                    QQLiveTV instance = QQLiveTV.getInstance();
                    // The main instance is the context that starts the player screen, so nothing
                    // happens if it is missing or finishing.
                    if (instance != null && !instance.isFinishing()) {
                        Gson gson = new Gson();
                        // Gson returns null for a null "control" extra, which the next check turns
                        // into a no-op.
                        ProjectionPlayControl projectionPlayControl = gson.fromJson(intent.getStringExtra("control"),ProjectionPlayControl.class);
                        if (projectionPlayControl != null) {
                            Intent activity = new Intent(instance, TVPlayerActivity.class);
                            // CLEAR_TOP brings an existing player screen on the back stack to the
                            // front and closes what is above it, instead of stacking a second
                            // copy.
                            activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.putExtra("video_id", projectionPlayControl.getVid());
                            activity.putExtra("cover_id", projectionPlayControl.getCid());
                            instance.startActivity(activity);
                        }
                    }
                } else if(intent.getAction().equals("projection_add_member")){
                    QQLiveTV instance = QQLiveTV.getInstance();
                    if (instance != null) {
                        // Parsing and the native call both run later on the GL thread, so the
                        // receiver returns at once; the final intent is captured for that later
                        // use.
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type at runtime, so Gson
                                // builds TvBindPhoneInfo objects rather than generic maps.
                                ArrayList<TvBindPhoneInfo> data = gson.fromJson(intent.getStringExtra("member"), new TypeToken<ArrayList<TvBindPhoneInfo>>(){}.getType());
                                if(data !=null) {
                                    AndroidNDKSyncHelper.setProjectionMemberDataImpl(data);
                                }
                            }
                        });
                    }
                } else if(intent.getAction().equals("projection_qrcode_data")){
                    QQLiveTV instance = QQLiveTV.getInstance();
                    if (instance != null) {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Either extra is null if the sender left it out, and it is passed
                                // on unchecked.
                                AndroidNDKSyncHelper.setProjectionQRCodeImpl(intent.getStringExtra("qr_string"), intent.getStringExtra("qr_name"));
                            }
                        });
                    }
                }
            }
        }
    };
}
