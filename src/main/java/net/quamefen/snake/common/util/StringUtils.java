/*
 * String helpers: emptiness and blankness tests, defaults for null or empty input,
 * case-insensitive membership, line counting, list joining, zero-padded time and digit-grouped
 * number formatting, and a small brace-placeholder formatter. The two-argument join passes the
 * list's full range to the four-argument join, which chooses the separator and builds the text.
 * The other helpers stand alone, except that isBlank relies on onlyWhitespaces and isNotBlank
 * negates isBlank.
 */
package net.quamefen.snake.common.util;

import java.util.List;

public class StringUtils {

    private StringUtils() {}

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Blank means null, empty, or made only of characters that Character.isWhitespace accepts,
     * such as spaces, tabs and line breaks.
     */
    public static boolean isBlank(String s) {
        return s == null || s.length() == 0 || onlyWhitespaces(s);
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String defaultIfEmpty(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    /**
     * Array elements may be null, since equalsIgnoreCase returns false for them, but str itself is
     * dereferenced and must not be null.
     */
    public static boolean containsIgnoreCase(String[] strings, String str) {
        for(String s : strings) {
            if(str.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    private static boolean onlyWhitespaces(String s) {
        int l = s.length();
        for(int i = 0; i < l; i++) {
            if(!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int countLines(String s) {
        // split drops trailing empty pieces, so "a\n" counts as 1 line and "a\n\nb" as 3, while ""
        // counts as 1 and "\n" as 0.
        String[] split = s.split("\r\n|\r|\n");
        return split.length;
    }

    public static String join(List<?> list) {
        // A null separator makes the ranged join use a single space.
        return join(list, null);
    }

    public static String join(List<?> list, String between) {
        if(list == null) {
            return null;
        }
        return join(list, between, 0, list.size());
    }

    /**
     * Unlike the other overloads, between is appended as given, and each element, null included,
     * is handed to toStringConverter.
     */
    public static <T> String join(List<T> list, String between, Function<T, String> toStringConverter) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < list.size(); i++) {
            if(i > 0) {
                stringBuilder.append(between);
            }
            stringBuilder.append(toStringConverter.apply(list.get(i)));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a String containing the Strings in the given range, separated by the given separator. null elements are
     * represented as empty Strings.
     * list.length == 0, separator any -> ""
     */
    public static String join(List<?> list, String between, int from, int to) {
        if(list == null) {
            return null;
        }
        if(between == null) {
            between = " ";
        }
        int present = to - from;
        if(present <= 0) {
            return "";
        }
        // Sizes the buffer from the first element's text length, or 16 if it is null, plus the
        // separator, times the element count.
        int l = list.get(from) == null ? 16 : list.get(from).toString().length();
        StringBuilder buf = new StringBuilder((l + between.length()) * present);
        for(int i = from; i < to; i++) {
            if(i > from) {
                buf.append(between);
            }
            // Null elements add nothing, which leaves two separators next to each other.
            if(list.get(i) != null) {
                buf.append(list.get(i));
            }
        }
        return buf.toString();
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    public static String formatPeriod(int periodSeconds) {
        int minutes = periodSeconds / 60;
        int seconds = periodSeconds % 60;
        return (minutes < 10 ? "0" + minutes : Integer.valueOf(minutes)) + ":" +
            (seconds < 10 ? "0" + seconds : Integer.valueOf(seconds));
    }

    /**
     * Groups digits in threes from the right with spaces, working on the absolute value and adding
     * the sign at the end. 1234567 becomes "567", then "234 567", then "1 234 567", and -1005
     * becomes "-1 005".
     */
    public static String formatLong(long l) {
        StringBuilder result = new StringBuilder();
        final long orig = l;
        if(l < 0) {
            l = -l;
        }
        while(l >= 1000) {
            long mod = l % 1000;
            result.insert(0, (mod < 10 ? "00" : mod < 100 ? "0" : "") +
            mod + (result.length() > 0 ? " " : ""));
            l = l / 1000;
        }
        result.insert(0, l + (result.length() > 0 ? " " : ""));
        return (orig < 0 ? "-" : "") + result.toString();
    }

    /**
     * Two nulls count as equal, and null never equals a non-null string.
     */
    public static boolean equalsSafe(String a, String b) {
        if(a == null && b == null) {
            return true;
        } else if(a == null || b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Pads only values below 10: 7 gives "07" and 42 stays "42".
     */
    public static String format2digits(int n) {
        return (n < 10 ? "0" : "") + n;
    }

    /**
     * Format string pattern, if pattern contains {nr} - this is inline nr argument,
     * else args placed in order of occurence in template it
     *
     * @param template template for format
     * @param args arguments
     * @return formatted string
     */
    public static String format(String template, Object... args) {
        // Text inside braces is parsed as an argument index, while empty braces take the next
        // argument through a counter that indexed placeholders do not advance: format("{} and
        // {1}", "a", "b") gives "a and b". A placeholder with no matching argument is copied
        // literally, and non-numeric text inside braces makes parseInt throw
        // NumberFormatException.
        final StringBuilder s = new StringBuilder(template.length() + 50);
        int orderArg = 0;
        for(int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if(c == '{') {
                int pair = template.indexOf('}', i);
                if(pair - 1 > i) {
                    String inlineArgNrString = template.substring(i + 1, pair);
                    int inlineArgNr = Integer.parseInt(inlineArgNrString);
                    if(args.length > inlineArgNr) {
                        s.append(args[inlineArgNr]);
                    } else {
                        s.append('{').append(inlineArgNrString).append('}');
                    }
                } else if(pair == -1) {
                    // A '{' with no closing brace is copied as is; the continue skips i = pair,
                    // which with pair -1 would send the scan back to the start.
                    s.append('{');
                    continue;
                } else {
                    if(args.length > orderArg) {
                        s.append(args[orderArg++]);
                    } else {
                        s.append("{}");
                    }
                }
                // Jumps to the closing brace so that the loop's i++ resumes just after it.
                i = pair;
            } else {
                s.append(template.charAt(i));
            }
        }
        return s.toString();
    }
}
