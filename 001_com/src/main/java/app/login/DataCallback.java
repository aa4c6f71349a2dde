/*
 * Receives either the fetched role list data or error data describing the failure.
 */
package app.login;

import com.lanvenex.video.logic.stat.TVErrorUtil;

import app.userrole.RoleListData;

public interface DataCallback {
    void onDataGet(RoleListData data);

    void onDataError(TVErrorUtil.TVErrorData error);
}
