package statusitem;

/**
 * Marks a status bar item that shows text. Its only implementor, AbstractStatusbarItemComponent,
 * is never used through this type, so it declares no members.
 */
public interface TextAware {
}
