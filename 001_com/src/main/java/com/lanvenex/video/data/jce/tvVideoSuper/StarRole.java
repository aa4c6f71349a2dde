/*
 * Enum-like set of four star roles whose array index differs from their code: indexes 0 to 3 map
 * to codes 1 to 4, so ACTOR has index 1 and code 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class StarRole
        implements Serializable {
    /**
     * Must be initialised before the constants below and sized to hold index 3.
     */
    private static StarRole[] values = new StarRole[4];
    public static final StarRole DIRECTOR = new StarRole(0, 1, "STAR_ROLE_DIRECTOR");
    public static final StarRole ACTOR = new StarRole(1, 2, "STAR_ROLE_ACTOR");
    public static final StarRole GUEST = new StarRole(2, 3, "STAR_ROLE_GUEST");
    public static final StarRole STAR = new StarRole(3, 4, "STAR_ROLE_STAR");
    private String label = new String();
    private int code;

    private StarRole(int index, int code, String label) {
        this.label = label;
        this.code = code;
        values[index] = this;
    }

    public String toString() {
        return this.label;
    }
}
