package unnamed;

import java.util.TimeZone;
import java.util.Vector;

public final class Util {
    public static final String fileSeparator;
    static {
        fileSeparator = (System.getProperty("file.separator") != null) ? 
            System.getProperty("file.separator") : "/";
    }
    public static boolean isEmpty(String s) {
        return ((s == null) || (s.length() == 0));
    }

    public static boolean isEmpty(Vector v) {
        return ((v == null) || (v.size() == 0));
    }

    public static String orDefault(String s) {
        if (isEmpty(s)) {
            return CatalogItem.defaultText;
        } else {
            return s;
        }
    }

    public static String urlEncode(final String s) {
        String str = s;
        if (isEmpty(s)) {
            str = s;
        } else {
            final StringBuffer sb = new StringBuffer(s.length() * 3);
            try {
                for (int i = 0; i < s.length(); ++i) {
                    final char c = s.charAt(i);
                    if (c == ' ') {
                        sb.append('+');
                    } else {
                        if ((c != ':' && c >= ',' && c <= ';') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_' || c == '?' || c == '=') {
                            sb.append(c);
                        } else {
                            sb.append('%');
                            if (c > '\u00ff') {
                                // ISO-8859-1, the charset the requests declare, has no byte for it:
                                // sent as '?', as an ISO-8859-1 encoder gives it
                                sb.append("3f");
                            } else if (c > '\u000f') {
                                sb.append(Integer.toHexString(c));
                            } else {
                                sb.append("0" + Integer.toHexString(c));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
            str = sb.toString();
        }
        return str;
    }

    private static boolean isNonNegative(final long id) {
        return id >= 0L;
    }

    private static boolean isSpecial(final long id) {
        return LibraryManager.isSpecial(id);
    }

    public static boolean isKnown(final long id) {
        return id != -1L;
    }

    private static boolean isLarge(final long id) {
        return id >= 1000000000L;
    }

    public static boolean isInRange(final long id) {
        return isNonNegative(id) && !isLarge(id);
    }

    public static long pickBetter(final long a, final long b) {
        final int aVal = isKnown(a) ? (isSpecial(a) ? 1 : (isLarge(a) ? 2 : 3)) : 0;
        final int bVal = isKnown(b) ? (isSpecial(b) ? 1 : (isLarge(b) ? 2 : 3)) : 0;
        return (bVal > aVal) ? b : a;
    }

    public static String baseName(String s) {
        final int separatorIndex;
        String s2 = s;
        if (null == s) {
            s2 = "";
        } else if ((separatorIndex = s.lastIndexOf(Util.fileSeparator.charAt(0))) > -1 && separatorIndex + Util.fileSeparator.length() < s.length()) {
            s2 = s.substring(separatorIndex + Util.fileSeparator.length());
        }
        return s2;
    }

    public static String timeZoneOffset() {
        Log.logLine("Entry getRawTimeZoneOffset");
        int offset = TimeZone.getDefault().getRawOffset();
        Log.logLine("offset millis [" + offset + "]");
        final StringBuffer sb = new StringBuffer();
        if (offset < 0) {
            sb.append("-");
            offset = -offset;
        }
        if (offset < 36000000) {
            sb.append("0");
        }
        final int hours = offset / 3600000;
        final int minutes = (offset % 3600000) / 60000;
        sb.append(hours);
        sb.append(":");
        if (minutes < 10) {
            sb.append("0" + minutes);
        } else {
            sb.append(minutes);
        }
        Log.logLine("Leaving getRawTimeZoneOffset [" + sb.toString() + "]");
        return sb.toString();
    }

    public static String urlFileName(final String imgUrl) {
        final String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
        return fileName;
    }
}
