package menu;

/**
 * A menu item that shows whether it is the selected (checked) one.
 */
public interface MenuItemCheckable {

    void setItemSelected(boolean selected);
}
