/*
 * Turns a parsed push message into OpAlertData and sends show and click statistics for it. OpAlert
 * calls convertOpAlertData before loading the image. OpAlertDialog calls reportBtnShow when it
 * appears and reportBtnClick when its jump button is pressed; both send the data's properties
 * together with the recent path record. The GaldaZo flag and action id are static values with
 * plain accessors.
 */
package com.tencent.qqlivetv.opalert;

import android.text.TextUtils;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

public class OpAlertHelper {

    private static boolean sIsGaldaZo = false;
    /**
     * Starts at -1 until a caller sets an id.
     */
    private static int sGaldaZoActionID = -1;

    public static boolean isGaldaZo() {
        return sIsGaldaZo;
    }

    public static void setGaldaZo(boolean isGaldaZo) {
        OpAlertHelper.sIsGaldaZo = isGaldaZo;
    }

    public static int getGaldaZoActionID() {
        return sGaldaZoActionID;
    }

    public static void setGaldaZoActionID(int galdaZoActionID) {
        OpAlertHelper.sGaldaZoActionID = galdaZoActionID;
    }

    /**
     * cmd转换为对应数据类
     */
    public static OpAlertData convertOpAlertData(PushMsgItem msg) {
        OpAlertData opAlertData = null;
        // A null message gives null; any other message gives data that always has an exit button
        // and a non-null properties object.
        if (msg == null) return opAlertData;
        opAlertData = new OpAlertData();
        // 设置显示时间
        opAlertData.setShowtime(msg.showTime);
        // 设置显示图片
        opAlertData.setPic(msg.msgPicUrl);
        //设置退出按钮
        OpAlertData.Button exitBtn = new OpAlertData.Button();
        exitBtn.setType(OpAlertData.Button.TYPE_EXIT);
        exitBtn.setText(msg.exitText);
        opAlertData.setExitBtn(exitBtn);

        // The jump button is added only when both the URI and its text are non-empty; otherwise
        // getJumpBtn stays null and the dialog hides that button.
        if (!TextUtils.isEmpty(msg.jumpUri)) {
            //设置跳转按钮
            if (!TextUtils.isEmpty(msg.clickText)) {
                OpAlertData.Button jumpBtn = new OpAlertData.Button();
                jumpBtn.setType(OpAlertData.Button.TYPE_JUMP);
                jumpBtn.setText(msg.clickText);
                jumpBtn.setActionUri(msg.jumpUri);
                opAlertData.setJumpBtn(jumpBtn);
            }
        }
        // The message's report info is attached as properties and later carries "activity_id"
        // to OpAlert.
        Properties properties = new Properties();
        // Entries are copied into a new Properties; a null report info leaves it empty.
        if (msg.reportInfo != null) {
            properties.putAll(msg.reportInfo);
        }
        opAlertData.setProperties(properties);
        return opAlertData;
    }

    /**
     * 上报展示
     *
     */
    public static void reportBtnShow(OpAlertData data) {
        // Null data sends nothing; null properties are replaced by an empty set so the report
        // still goes out.
        if (data == null)
            return;
        Properties properties = data.getProperties();
        if (properties == null) {
            properties = new Properties();
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        // Only the last element field is set, naming the event; the click report differs only in
        // this name and in the "click" action.
        statData.setElementData("", "", "", "", "", "","enter_poppage_show");
        StatUtil.setUniformStatData(statData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * 上报点击
     *
     */
    public static void reportBtnClick(OpAlertData data) {
        // Same null handling as reportBtnShow.
        if (data == null)
            return;
        Properties properties = data.getProperties();
        if (properties == null) {
            properties = new Properties();
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("", "", "", "", "", "","enter_poppage_click");
        StatUtil.setUniformStatData(statData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }
}
