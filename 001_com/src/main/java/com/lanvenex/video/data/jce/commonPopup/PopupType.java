/*
 * Serialisable type with no members besides its serialisation version id.
 */
package com.lanvenex.video.data.jce.commonPopup;

import java.io.Serializable;

/**
                                    * 弹窗业务类型
                                    */
public final class PopupType implements Serializable {
    private static final long serialVersionUID = 0L;
}
