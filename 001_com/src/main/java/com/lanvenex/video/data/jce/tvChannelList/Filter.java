/*
 * One filter group with a name, a list of Index values, a param string and default_focus, read and
 * written on JCE tags 0 to 3. The static one-element cache_indices list tells readFrom which
 * element type to build.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Filter extends JceStruct {
    private static final long serialVersionUID = 0L;
    public String name  = "";
    public ArrayList<Index> indices  = null;
    public String param = "";
    public int default_focus;
    static ArrayList<Index> cache_indices;

    /**
     * Only default_focus is set here; name and param are already empty and indices null from their
     * initializers.
     */
    public Filter() {
        this.default_focus = 0;
    }

    public Filter(String name, ArrayList<Index> indices, String param, int default_focus) {
        this.name = name;
        this.indices = indices;
        this.param = param;
        this.default_focus = default_focus;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.name != null) {
            stream.write(this.name, 0);
        }

        if (this.indices != null) {
            stream.write(this.indices, 1);
        }

        if (this.param != null) {
            stream.write(this.param, 2);
        }

        // A primitive, so it is always written, even when it is 0.
        stream.write(this.default_focus, 3);
    }

    public void readFrom(JceInputStream stream) {
        this.name = stream.readString(0, false);
        this.indices = (ArrayList)stream.read(cache_indices, 1, false);
        this.param = stream.readString(2, false);
        // Passing the current default_focus supplies the value to fall back on when tag 3 is
        // missing.
        this.default_focus = stream.read(this.default_focus, 3, false);
    }

    static {
        cache_indices = new ArrayList();
        Index index = new Index();
        cache_indices.add(index);
    }
}
