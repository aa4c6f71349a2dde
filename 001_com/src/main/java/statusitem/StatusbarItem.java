package statusitem;

/**
 * Marks a component that is an item of the status bar. Its only implementor,
 * AbstractStatusbarItemComponent, is never used through this type, so it declares no members.
 */
public interface StatusbarItem {
}
