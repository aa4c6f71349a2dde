/*
 * Plain holder for one XML attribute's namespace, name, value and type, filled through setters and
 * starting with every field null.
 */
package xml.model;

public class Attribute {

    private String namespace;
    private String name;
    private String value;
    private String type;

    public Attribute() {

    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Shows only name and namespace; value and type are left out.
     */
    @Override
    public String toString() {
        return "Attribute{" +
                "name='" + name + '\'' +
                ", namespace='" + namespace + '\'' +
                '}';
    }
}
