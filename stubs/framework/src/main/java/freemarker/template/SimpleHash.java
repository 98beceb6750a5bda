// Stand-in for the old FreeMarker model API: a map of named models.
package freemarker.template;

import java.util.HashMap;

public class SimpleHash implements TemplateModelRoot {
    private final HashMap<String, TemplateModel> map = new HashMap<String, TemplateModel>();

    public void put(String key, TemplateModel model) {
        map.put(key, model);
    }

    public void put(String key, String value) {
        map.put(key, new SimpleScalar(value));
    }

    public void put(String key, boolean value) {
        map.put(key, new SimpleScalar(String.valueOf(value)));
    }

    public void put(String key, int value) {
        map.put(key, new SimpleScalar(String.valueOf(value)));
    }

    public TemplateModel get(String key) {
        return map.get(key);
    }
}
