/*
 * Empty serialisable type with no fields or behaviour of its own.
 */
package com.lanvenex.video.data.jce.comm_page;

import java.io.Serializable;

public final class BenefitAnimType implements Serializable {
    private static final long serialVersionUID = 0L;
}
