/*
 * Decides whether two URLs refer to the same resource by running a chain of string matchers and
 * accepting the pair when any one of them succeeds. Each matcher checks that both strings contain
 * its key text, cuts a piece out of each (the span from the first to the last occurrence of a key,
 * the tail from the last occurrence, or the head before it) and compares the pieces exactly. The
 * keys come from StringCipher.decrypt. Every matcher catches its own exceptions and treats them as
 * no match. One lazily created instance is shared through getInstance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

public class UrlMatcher {

    /**
     * Decrypted once per instance at construction and reused by matchAfterReplace, both in its
     * presence test and in its replacement.
     */
    private final String marker = StringCipher.decrypt("");
    /**
     * Shared instance, set by the first getInstance call and never reset.
     */
    private static UrlMatcher instance;

    private UrlMatcher() {
    }

    /**
     * Takes from each string the text that starts at the first occurrence of one key and runs up
     * to, but not including, the last occurrence of another, and reports a match when the two cuts
     * are equal. A key absent from the original-case text (even one found by the lowercase
     * presence test) makes indexOf or lastIndexOf return -1. An end that falls before the start
     * also makes substring throw. The catch turns both cases into false.
     */
    private boolean matchBetween(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares the tails of both strings, each running from the last occurrence of the key to the
     * end and including the key itself. For example, a key found at index 10 of a 15-character url
     * yields its last 5 characters.
     */
    private boolean matchSuffix(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.lastIndexOf(StringCipher.decrypt("")));
                // An empty tail matches every url, as the other matchers here guard against.
                if (!TextUtils.isEmpty(mySearchWord) && mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares everything before the last occurrence of the key in each string, dropping the key
     * and all that follows. For example, a last occurrence at index 12 keeps characters 0 to 11.
     */
    private boolean matchPrefix(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(0, myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(0, toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same first-to-last cut and exact comparison as matchBetween, using its own keys.
     */
    private boolean matchInner(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same first-to-last cut and exact comparison as matchBetween, using its own keys.
     */
    private boolean matchMiddle(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other matchers, the presence test here is case-sensitive and needs both the
     * shared marker and a second key in each string. Every occurrence of the marker is replaced by
     * a decrypted substitute before the first-to-last cut, so an occurrence of the marker and an
     * occurrence of the substitute look the same in the comparison. Both cuts must be non-empty.
     */
    private boolean matchAfterReplace(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.contains(marker) && myFile.contains(StringCipher.decrypt("")) && toMatch.contains(marker) && toMatch.contains(StringCipher.decrypt(""))) {

                final String leftSearchWord = myFile.replace(marker, StringCipher.decrypt(""));
                final String mySearchWord = leftSearchWord.substring(leftSearchWord.indexOf(StringCipher.decrypt("")), leftSearchWord.lastIndexOf(StringCipher.decrypt("")));

                final String rightSearchWord = toMatch.replace(marker, StringCipher.decrypt(""));
                final String toMatchWord = rightSearchWord.substring(rightSearchWord.indexOf(StringCipher.decrypt("")), rightSearchWord.lastIndexOf(StringCipher.decrypt("")));

                if (!TextUtils.isEmpty(mySearchWord) && !TextUtils.isEmpty(toMatchWord) && mySearchWord.equals(toMatchWord)) {
                    result = true;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same first-to-last cut and exact comparison as matchBetween, using its own keys.
     */
    private boolean matchSpan(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Drops the first 8 characters of the shorter string and accepts the pair when the longer one
     * ends with what is left; when the lengths are equal, toMatch is the one cut. Take myFile
     * "abcdefghxyz/v" (13 chars) and toMatch "0123456789abxyz/v" (17 chars), both passing the key
     * test: the cut is "xyz/v", toMatch ends with it, and the result is true. A string shorter
     * than 8 characters makes substring throw, which yields false.
     */
    private boolean matchEndsWithTail(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                if (myFile.length() < toMatch.length()) {
                    final String cutFile = myFile.substring(8);
                    if (toMatch.endsWith(cutFile)) {
                        result = true;
                    }
                } else {
                    final String cutToMatch = toMatch.substring(8);
                    if (myFile.endsWith(cutToMatch)) {
                        result = true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same first-to-last cut and exact comparison as matchBetween, using its own keys.
     */
    private boolean matchSegment(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries the tail comparison of matchSuffix first and, only if that fails, the head comparison
     * of matchPrefix, each with its own keys and each needing a non-empty piece. Both steps share
     * one try block, so an exception in the tail step also skips the head step.
     */
    private boolean matchSuffixOrPrefix(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.lastIndexOf(StringCipher.decrypt("")));
                // An empty tail matches every url, as the other matchers here guard against.
                if (!TextUtils.isEmpty(mySearchWord) && mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
            if (!result) {
                if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                    final String mySearchWord = myFile.substring(0, myFile.lastIndexOf(StringCipher.decrypt("")));
                    final String toMatchWord = toMatch.substring(0, toMatch.lastIndexOf(StringCipher.decrypt("")));
                    if (!TextUtils.isEmpty(mySearchWord) && mySearchWord.equals(toMatchWord)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same first-to-last cut and exact comparison as matchBetween, using its own keys.
     */
    private boolean matchRange(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same head cut and exact comparison as matchPrefix, using its own keys.
     */
    private boolean matchHead(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(0, myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(0, toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries two first-to-last cuts with separate key pairs. It returns true as soon as the first
     * pair gives equal non-empty pieces, and otherwise returns the second pair's outcome. It
     * returns false when neither pair's keys are present or when an exception is thrown, and an
     * exception in the first attempt also skips the second.
     */
    private boolean matchAnyRange(Context context, String myFile, String toMatch) {
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));

                if (!TextUtils.isEmpty(mySearchWord) && !TextUtils.isEmpty(toMatchWord) && mySearchWord.equals(toMatchWord)) {
                    return true;

                }
            }

            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));

                return !TextUtils.isEmpty(mySearchWord) && !TextUtils.isEmpty(toMatchWord) && mySearchWord.equals(toMatchWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same first-to-last cut and exact comparison as matchBetween, using its own keys.
     */
    private boolean matchCenter(Context context, String myFile, String toMatch) {
        boolean result = false;
        try {
            if (myFile.toLowerCase().contains(StringCipher.decrypt("")) && toMatch.toLowerCase().contains(StringCipher.decrypt(""))) {
                final String mySearchWord = myFile.substring(myFile.indexOf(StringCipher.decrypt("")), myFile.lastIndexOf(StringCipher.decrypt("")));
                final String toMatchWord = toMatch.substring(toMatch.indexOf(StringCipher.decrypt("")), toMatch.lastIndexOf(StringCipher.decrypt("")));
                if (mySearchWord.equals(toMatchWord)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the matcher on the first call and returns that same object on every later call.
     */
    public static UrlMatcher getInstance() {
        if (instance == null) {
            instance = new UrlMatcher();
        }
        return instance;
    }

    /**
     * Returns true when any matcher accepts the pair. Argument order matters for matchers that
     * treat the two strings differently, such as the equal-length branch of matchEndsWithTail.
     */
    public boolean matches(Context context, String thisUrl, String thatUrl) {

        // Null or empty input is rejected here, because every matcher calls methods on both
        // strings.
        if (TextUtils.isEmpty(thisUrl) || TextUtils.isEmpty(thatUrl)) {
            return false;
        }

        // The OR short-circuits, so the chain stops at the first matcher that returns true. Since
        // no matcher changes state, reordering them changes only how much work runs, not the
        // result, though a failing matcher may still print a stack trace.
        return matchAfterReplace(context, thisUrl, thatUrl) ||
                matchHead(context, thisUrl, thatUrl) ||
                matchInner(context, thisUrl, thatUrl) ||
                matchCenter(context, thisUrl, thatUrl) ||
                matchRange(context, thisUrl, thatUrl) ||
                matchMiddle(context, thisUrl, thatUrl) ||
                matchBetween(context, thisUrl, thatUrl) ||
                matchSuffixOrPrefix(context, thisUrl, thatUrl) ||
                matchSpan(context, thisUrl, thatUrl) ||
                matchSuffix(context, thisUrl, thatUrl) ||
                matchPrefix(context, thisUrl, thatUrl) ||
                matchAnyRange(context, thisUrl, thatUrl) ||
                matchSegment(context, thisUrl, thatUrl) ||
                matchEndsWithTail(context, thisUrl, thatUrl);
    }
}
