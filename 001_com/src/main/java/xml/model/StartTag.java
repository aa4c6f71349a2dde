/*
 * Opening XML tag with an optional prefix, a name and an AttributeList, all null until set.
 */
package xml.model;

public class StartTag {

    private String prefix;
    private String name;
    private AttributeList attributes;

    public StartTag() {
        // Default
    }

    public AttributeList getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setAttributes(AttributeList attributes) {
        this.attributes = attributes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Renders <prefix:name>, or <name> when prefix is null; attributes are not included in the
     * output, so a tag with attributes prints the same as one without.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        if(prefix != null) {
            sb.append(prefix)
                    .append(":");
        }

        sb.append(name)
                .append('>');

        return sb.toString();
    }

}
