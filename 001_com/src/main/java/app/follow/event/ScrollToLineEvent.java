package app.follow.event;

public class ScrollToLineEvent {
}
