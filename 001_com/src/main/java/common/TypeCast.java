package common;

/**
 * Flag shared by the player: while set, the next idle state clears the last frame once
 * (ClearScreenHandler reads and resets it) instead of reusing the surface. Nothing in the app
 * sets it yet.
 */
public class TypeCast {
    public static boolean enabled;
}
