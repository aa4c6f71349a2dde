/*
 * Plain mutable holder of a name, two integers and a list of logo items.
 */
package logo.data;

import java.util.ArrayList;

public class LogoConfig {

    public String name;
    public int left;
    public int top;
    public ArrayList<LogoItem> items;
}
