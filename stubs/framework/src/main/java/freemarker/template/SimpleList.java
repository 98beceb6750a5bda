// Stand-in for the old FreeMarker model API: a list of models.
package freemarker.template;

import java.util.ArrayList;

public class SimpleList implements TemplateModel {
    private final ArrayList<Object> list = new ArrayList<Object>();

    public void add(Object o) {
        list.add(o);
    }

    public Object get(int i) {
        return list.get(i);
    }

    public int size() {
        return list.size();
    }
}
