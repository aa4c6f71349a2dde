package app.follow.event;

public class PopupEvent {
}
