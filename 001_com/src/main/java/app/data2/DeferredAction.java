package app.data2;

public class DeferredAction {
}
