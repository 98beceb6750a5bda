// Stand-in for the old FreeMarker model API: a text value (same as SimpleScalar here).
package freemarker.template;

public class FastScalar extends SimpleScalar {
    public FastScalar(String value) {
        super(value);
    }
}
