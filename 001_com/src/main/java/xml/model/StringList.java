/*
 * Fixed-length string table read and written by position; an index outside 0 to len minus one
 * throws ArrayIndexOutOfBoundsException.
 */
package xml.model;

public class StringList {

    private String[] values;

    public StringList(int len) {
        values = new String[len];
    }

    public String getValue(int position) {
        return values[position];
    }

    public void setValue(int position, String value) {
        values[position] = value;
    }
}
