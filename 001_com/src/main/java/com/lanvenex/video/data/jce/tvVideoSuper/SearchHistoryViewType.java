/*
 * Empty serializable class declaring nothing but its serialVersionUID field.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * TV大厅viewType
 */
public final class SearchHistoryViewType implements Serializable {

    private static final long serialVersionUID = 0L;

}
