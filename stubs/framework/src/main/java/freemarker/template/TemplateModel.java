// Stand-in for the old FreeMarker model API: a value of a template model.
package freemarker.template;

public interface TemplateModel {
}
