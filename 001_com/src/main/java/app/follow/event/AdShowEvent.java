package app.follow.event;

public class AdShowEvent {
}
