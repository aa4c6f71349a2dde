// Stand-in for the thumbplayer SDK's TPProgramInfo: one program of a multi-program stream.
package com.tencent.thumbplayer.api.common;

/** One program of a multi-program stream. */
public class TPProgramInfo {
    private int programId;
    private String name;
    private boolean selected;

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
