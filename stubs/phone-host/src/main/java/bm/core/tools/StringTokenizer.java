// Stand-in for the phone framework's string tokenizer.
package bm.core.tools;

import java.util.Vector;

public class StringTokenizer {
    public int tokenCount;
    private final Vector tokens = new Vector();
    private int next;

    public StringTokenizer(String s) {
        this(s, " \t\n\r\f");
    }

    public StringTokenizer(String s, String delim) {
        int start = -1;
        for (int i = 0; i <= s.length(); i++) {
            boolean sep = i == s.length() || delim.indexOf(s.charAt(i)) >= 0;
            if (sep && start >= 0) {
                tokens.addElement(s.substring(start, i));
                start = -1;
            } else if (!sep && start < 0) {
                start = i;
            }
        }
        tokenCount = tokens.size();
    }

    public boolean hasMoreTokens() {
        return next < tokens.size();
    }

    public String nextToken() {
        return (String) tokens.elementAt(next++);
    }
}
