/*
 * Closing XML tag with an optional prefix.
 */
package xml.model;

public class EndTag {

    private String prefix;
    private String name;

    public EndTag() {
        // default
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Renders </prefix:name>, or </name> when prefix is null; a null name prints as the text null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("</");
        if(prefix != null) {
            sb.append(prefix)
                    .append(":");
        }

        sb.append(name)
                .append('>');

        return sb.toString();
    }
}
