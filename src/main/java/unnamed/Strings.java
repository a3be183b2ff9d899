/*
 * Holder for one static split routine, with a private constructor so it is never instantiated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class Strings {

    private static final int MASK_IGNORE_CASE = 2;
    private static final int MASK_LIMIT = 4;

    private Strings() {
    }

    /**
     * Splits text at each of the delimiters (the first delimiter matching at a position wins).
     * limit 0 means no limit, otherwise at most limit parts, the last holding the rest. Bits of
     * defaults (2: ignoreCase, 4: limit) take the default value (false, 0) instead of the argument.
     */
    public static List<String> split(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int defaults, Object unused) {
        // A set defaults bit replaces the passed argument, so with defaults 4 a limit of 3 acts as
        // 0.
        if ((defaults & MASK_IGNORE_CASE) != 0) {
            ignoreCase = false;
        }
        if ((defaults & MASK_LIMIT) != 0) {
            limit = 0;
        }
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
        String source = text.toString();
        List<String> result = new ArrayList<String>();
        int start = 0;
        int index = 0;
        // With delimiters "," and ";", "a,b;c" and limit 2 stop after one piece and give "a" and
        // "b;c"; with limit 0 it gives "a", "b" and "c".
        while (index <= source.length() && (limit == 0 || result.size() < limit - 1)) {
            String found = null;
            for (String delimiter : delimiters) {
                // Empty delimiters are skipped, so they never match and never stall the loop.
                if (delimiter.length() > 0 && source.regionMatches(ignoreCase, index, delimiter, 0, delimiter.length())) {
                    found = delimiter;
                    break;
                }
            }
            if (found != null) {
                result.add(source.substring(start, index));
                index += found.length();
                start = index;
            } else {
                index++;
            }
        }
        // The remainder is always added, so "" gives one empty piece and "a," gives "a" and "".
        result.add(source.substring(start));
        return result;
    }
}
