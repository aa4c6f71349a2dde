/*
 * Holds one prompt text and the permissions requested together. PermissionsActivity receives a
 * list of these through an intent extra.
 */
package com.tencent.qqlivetv.model.permission;

import java.io.Serializable;

public class PermissionContent implements Serializable {
    public String text;
    public String[] permissions;

    @Override
    public String toString() {
        return "PermissionContent{"
                + "permission='"
                + permissions
                + '\''
                + ", text='"
                + text
                + '\''
                + '}';
    }
}
