/*
 * Fixed-size attribute array; getAttributes returns the backing array itself, and an index outside
 * 0 to length minus one throws.
 */
package xml.model;

public class AttributeList {

    private final Attribute[] attributes;

    public AttributeList(int length) {
        attributes = new Attribute[length];
    }

    public void setAttribute(int index, Attribute attr) {
        attributes[index] = attr;
    }

    public Attribute[] getAttributes() {
        return attributes;
    }
}
