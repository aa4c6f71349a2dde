/*
 * Describes a projecting client by ip, port, guid and qua on top of ProjectionDeviceBase, and
 * gives a readable one-line summary.
 */
package com.lanvenex.projection.lan.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.projection.common.entity.ProjectionDeviceBase;

/**
 * 客户端投屏
 */
@Keep
public class ProjectionClientInfo extends ProjectionDeviceBase {

    public String ip = "";

    public int port;

    public String guid = "";

    public String qua = "";

    @Override
    public String toString() {
        // Always prints ip and port; name, guid and qua appear only when non-empty, as in "Client
        // <ip>:<port> guid:<guid>".
        StringBuilder sb = new StringBuilder();
        sb.append("Client ");
        sb.append(ip);
        sb.append(":");
        sb.append(port);

        if (!TextUtils.isEmpty(name)) {
            sb.append(" name:");
            sb.append(name);
        }

        if (!TextUtils.isEmpty(guid)) {
            sb.append(" guid:");
            sb.append(guid);
        }

        if (!TextUtils.isEmpty(qua)) {
            sb.append(" qua:");
            sb.append(qua);
        }

        return sb.toString();
    }

}
