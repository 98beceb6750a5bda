// Stand-in for the old FreeMarker Template: a small engine with ${name}, <#list x as y>...</#list> and <#if x>...</#if>.
package freemarker.template;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Template {
    /**
     * Only a bare dotted name is accepted after #if or #list, unlike FreeMarker, whose directives
     * take expressions such as comparisons; a tag with such an expression is not matched and goes
     * into the output as text, while its closing tag still counts as an end tag.
     */
    private static final Pattern TAG = Pattern.compile(
            "\\$\\{([\\w.]+)\\}|<#list\\s+([\\w.]+)\\s+as\\s+(\\w+)\\s*>|<#if\\s+([\\w.]+)\\s*>|</#(?:list|if)>");
    private final String text;

    public Template(String text) {
        this.text = text;
    }

    public String process(TemplateModelRoot root) {
        StringBuilder out = new StringBuilder();
        int end = run(0, out, root, new HashMap<String, Object>());
        if (end < text.length()) throw new IllegalArgumentException("unmatched end tag at " + end);
        return out.toString();
    }

    // Writes text from pos to the next unmatched end tag (skipping when out is null); returns the position after it.
    private int run(int pos, StringBuilder out, TemplateModelRoot root, HashMap<String, Object> vars) {
        Matcher m = TAG.matcher(text);
        while (m.find(pos)) {
            if (out != null) out.append(text, pos, m.start());
            if (m.group(1) != null) {
                Object v = out == null ? null : lookup(m.group(1), root, vars);
                if (v instanceof SimpleScalar && ((SimpleScalar) v).getAsString() != null) out.append(((SimpleScalar) v).getAsString());
                pos = m.end();
            } else if (m.group(2) != null) {
                Object l = out == null ? null : lookup(m.group(2), root, vars);
                int n = l instanceof SimpleList ? ((SimpleList) l).size() : 0;
                Object saved = vars.get(m.group(3));
                pos = n == 0 ? run(m.end(), null, root, vars) : m.end();
                for (int i = 0; i < n; i++) {
                    vars.put(m.group(3), ((SimpleList) l).get(i));
                    pos = run(m.end(), out, root, vars);
                }
                vars.put(m.group(3), saved);
            } else if (m.group(4) != null) {
                Object v = out == null ? null : lookup(m.group(4), root, vars);
                String s = v instanceof SimpleScalar ? ((SimpleScalar) v).getAsString() : null;
                boolean yes = v != null && !(v instanceof SimpleScalar && (s == null || s.length() == 0 || s.equals("false")));
                pos = run(m.end(), yes ? out : null, root, vars);
            } else {
                return m.end();
            }
        }
        if (out != null) out.append(text, pos, text.length());
        return text.length();
    }

    private static Object lookup(String name, TemplateModelRoot root, HashMap<String, Object> vars) {
        String[] parts = name.split("\\.");
        Object v = vars.get(parts[0]) != null ? vars.get(parts[0]) : root.get(parts[0]);
        for (int i = 1; i < parts.length && v != null; i++) {
            v = v instanceof TemplateModelRoot ? ((TemplateModelRoot) v).get(parts[i]) : null;
        }
        return v;
    }
}
