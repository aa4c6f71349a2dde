package app.follow.event;

public class MultiTabSwitchEvent {
}
