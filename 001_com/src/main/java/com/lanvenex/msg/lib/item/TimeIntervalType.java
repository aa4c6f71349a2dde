/*
 * Final, empty serializable type that holds only its serial identifier.
 */
package com.lanvenex.msg.lib.item;

import java.io.Serializable;

public final class TimeIntervalType
    implements Serializable
{
    private static final long serialVersionUID = 0;
}
