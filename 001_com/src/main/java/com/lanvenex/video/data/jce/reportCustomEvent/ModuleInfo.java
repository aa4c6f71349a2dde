/*
 * Identifies a module by an int type, an index and a type string, serialized to a Jce stream under
 * tags 0 to 2. The two ints are always written and required on read. The string is optional and
 * skipped when null. JumpInfo nests this struct under its tag 1.
 */
package com.lanvenex.video.data.jce.reportCustomEvent;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ModuleInfo extends JceStruct implements Cloneable {
    static int cache_type = 0;
    public int type;
    public int module_index;
    public String module_type;

    public String className() {
        return "ReportCustomEvent.ModuleInfo";
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getModule_index() {
        return this.module_index;
    }

    public void setModule_index(int module_index) {
        this.module_index = module_index;
    }

    public String getModule_type() {
        return this.module_type;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public ModuleInfo() {
        this.type = 0;
        this.module_index = 0;
        this.module_type = "";
    }

    public ModuleInfo(int type, int module_index, String module_type) {
        this.type = type;
        this.module_index = module_index;
        this.module_type = module_type;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        _os.write(this.module_index, 1);
        // Only the string can be null, so it is the only field guarded. This matches tag 2 being
        // optional in readFrom.
        if (this.module_type != null) {
            _os.write(this.module_type, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The current values are passed as fallbacks, but the required flag means a missing tag 0
        // or 1 makes decoding fail instead.
        this.type = _is.read(this.type, 0, true);
        this.module_index = _is.read(this.module_index, 1, true);
        // Optional: an absent tag 2 replaces the constructor's empty string with the stream's
        // result for a missing field.
        this.module_type = _is.readString(2, false);
    }

    public String fullClassName() {
        return "ReportCustomEvent.ModuleInfo";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ModuleInfo t = (ModuleInfo) o;
        return (JceUtil.equals(this.type, t.type) && JceUtil.equals(this.module_index, t.module_index) && JceUtil.equals(this.module_type, t.module_type));
    }
}
