// Stand-in for the old FreeMarker model API: the root model a template is filled from.
package freemarker.template;

public interface TemplateModelRoot extends TemplateModel {
    void put(String key, TemplateModel model);

    TemplateModel get(String key);
}
