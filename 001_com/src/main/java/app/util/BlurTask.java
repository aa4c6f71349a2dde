package app.util;

public class BlurTask {
}
