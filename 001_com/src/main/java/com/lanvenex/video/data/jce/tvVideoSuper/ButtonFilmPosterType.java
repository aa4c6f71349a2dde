package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * 扁平版海报类型
 */
public final class ButtonFilmPosterType implements java.io.Serializable {

    private static final long serialVersionUID = 0L;

}
