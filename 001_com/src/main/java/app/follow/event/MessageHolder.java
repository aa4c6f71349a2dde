/*
 * Holds a message string that starts empty; the no-argument constructor keeps it empty.
 */
package app.follow.event;

public class MessageHolder {

    private String message = "";

    public String getMessage() {
        return message;
    }

    public MessageHolder() {

    }

    public MessageHolder(String message) {
        this.message = message;
    }
}
