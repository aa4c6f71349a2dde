package app.detail2;

public class BackToTopEvent {
}
