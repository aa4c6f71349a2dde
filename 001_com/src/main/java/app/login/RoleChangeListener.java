/*
 * Notifies whether a role change succeeded or failed with error data.
 */
package app.login;

import com.lanvenex.video.logic.stat.TVErrorUtil;

public interface RoleChangeListener {
    //修改成功
    void onRoleChangeSuc();

    //修改失败
    void onRoleChangeFail(TVErrorUtil.TVErrorData error);
}
