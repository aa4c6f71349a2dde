/*
 * Holds projection state for project_info: an open flag, which is -1 until set, and the label of
 * the last agent start result, which is empty until one is reported.
 */
package app.network3;

public class ProjectInfo {
    private String agentStart = "";
    private int openFlag = -1;

    public String getAgentStart() {
        return this.agentStart;
    }

    public int getOpenFlag() {
        return this.openFlag;
    }

    public void setAgentStart(String agentStart) {
        this.agentStart = agentStart;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    @Override
    public String toString() {
        return "{open_flag=" + this.openFlag + ", agent_start='" + this.agentStart + "'}";
    }
}
