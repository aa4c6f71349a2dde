/*
 * Defines two named button alignments, default and right, as fixed singleton instances with values
 * 0 and 1, whose toString returns their BA_ name.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * Button按钮对齐方式
 */
public final class ButtonAlignment implements java.io.Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Must stay above the constants so it is allocated before their constructors register into it.
     */
    private static ButtonAlignment[] instances = new ButtonAlignment[2];

    public static final ButtonAlignment DEFAULT = new ButtonAlignment(0,0,"BA_DEFAULT");
    public static final ButtonAlignment RIGHT = new ButtonAlignment(1,1,"BA_RIGHT");

    public String toString() {
        return name;
    }
    
    private ButtonAlignment(int index, int value, String name) {
        this.name = name;
        this.value = value;
        instances[index] = this;
    }
    
    private  int value = 0;
    
    private  String name = new String();

}
