/*
 * Holds the last known network state string and a short history of state-change events, each a
 * time and state pair. Both start empty: state as "" and events as null.
 */
package app.network3;

import java.util.List;

public class NetInfo {
    /**
     * Stays null until the first recorded change. RunningInfoUtils then keeps this list newest
     * first and at most three entries long.
     */
    private List<NetEvent> events = null;
    private String state = "";

    public static class NetEvent {
        private String state = "";
        private String time = "";

        public String getState() {
            return this.state;
        }

        public String getTime() {
            return this.time;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "{time='" + this.time + "', state='" + this.state + "'}";
        }
    }

    public List<NetEvent> getEvents() {
        return this.events;
    }

    public String getState() {
        return this.state;
    }

    public void setEvents(List<NetEvent> events) {
        this.events = events;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "{state='" + this.state + "', events=" + this.events + "}";
    }
}
