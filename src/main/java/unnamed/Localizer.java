package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Gives the text shown for a key. A key is English with '_' for spaces; its text is the key with
 * spaces, unless the strings resource holds another text for it.
 */
public final class Localizer {
    private static Hashtable texts = null;

    public static synchronized String localize(String key) {
        if (texts == null) {
            texts = load("/strings.txt");
        }
        String text = (String) texts.get(key);
        return (text != null) ? text : key.replace('_', ' ');
    }

    // Reads "key=text" lines of UTF-8; "\n" in a text stands for a line break.
    private static Hashtable load(String resource) {
        Hashtable table = new Hashtable();
        InputStream in = Localizer.class.getResourceAsStream(resource);
        if (in == null) {
            return table;
        }
        try {
            StringBuffer buffer = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                buffer.append((char) c);
            }
            in.close();
            String all = new String(buffer.toString().getBytes("ISO-8859-1"), "UTF-8");
            int start = 0;
            while (start < all.length()) {
                int end = all.indexOf('\n', start);
                if (end < 0) {
                    end = all.length();
                }
                String line = all.substring(start, end);
                int eq = line.indexOf('=');
                if (eq > 0) {
                    table.put(line.substring(0, eq), replace(line.substring(eq + 1), "\\n", "\n"));
                }
                start = end + 1;
            }
        } catch (IOException e) {
            Log.logException("Localizer.load", e);
        }
        return table;
    }

    private static String replace(String text, String from, String to) {
        int at;
        while ((at = text.indexOf(from)) >= 0) {
            text = text.substring(0, at) + to + text.substring(at + from.length());
        }
        return text;
    }
}
