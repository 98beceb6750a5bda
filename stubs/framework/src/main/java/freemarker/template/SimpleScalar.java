// Stand-in for the old FreeMarker model API: a text value.
package freemarker.template;

public class SimpleScalar implements TemplateModel {
    private final String value;

    public SimpleScalar(String value) {
        this.value = value;
    }

    public String getAsString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof SimpleScalar && java.util.Objects.equals(value, ((SimpleScalar) o).value);
    }

    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    public String toString() {
        return value;
    }
}
