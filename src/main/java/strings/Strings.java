/*
 * Concatenates two or three strings with +, so a null argument becomes the text null.
 */
package strings;

/** Joins strings. */
public class Strings {
    public static String joinTwo(String first, String second) {
        return first + second;
    }

    public static String joinThree(String first, String second, String third) {
        return first + second + third;
    }
}
