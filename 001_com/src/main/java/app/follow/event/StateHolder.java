/*
 * Holds a mutable int state that starts at 1 and a name that starts empty, each with a getter and
 * a setter.
 */
package app.follow.event;

public class StateHolder {

    private int state = 1;

    private String name = "";

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }
}
