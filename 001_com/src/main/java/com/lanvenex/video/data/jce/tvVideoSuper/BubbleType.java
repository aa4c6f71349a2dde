/*
 * Defines three named bubble types, hidden, activity and operation, as fixed singleton instances
 * whose index and value are both 0, 1 and 2 in that order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * 气泡内容类型
 */
public final class BubbleType implements java.io.Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Declared before the constants so the array already exists when each constructor stores
     * itself at its index.
     */
    private static BubbleType[] instances = new BubbleType[3];
    
    public static final BubbleType HIDDEN = new BubbleType(0,0,"BT_HIDDEN");
    
    public static final BubbleType ACTIVITY = new BubbleType(1,1,"BT_ACTIVITY");
    
    public static final BubbleType OPERATION = new BubbleType(2,2,"BT_OPERATION");
    
    public String toString() {
        return name;
    }
    
    private BubbleType(int index, int value, String name) {
        this.name = name;
        this.value = value;
        instances[index] = this;
    }
    
    private  int value = 0;
    
    private  String name = new String();

}
