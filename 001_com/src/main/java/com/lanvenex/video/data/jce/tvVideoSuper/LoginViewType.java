/*
 * An empty Serializable class with a fixed serialVersionUID and no other members.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class LoginViewType implements Serializable {
    private static final long serialVersionUID = 0;
}
