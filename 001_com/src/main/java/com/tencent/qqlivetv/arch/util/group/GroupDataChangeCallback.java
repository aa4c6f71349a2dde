package com.tencent.qqlivetv.arch.util.group;

/**
 * Told when a group's data changes: the load status, and the error code (retType), business code
 * (retCode) and error message of the request behind it.
 */
public interface GroupDataChangeCallback {
    void notifyGroupDataChange(int status, int retType, int retCode, String errMsg);
}
