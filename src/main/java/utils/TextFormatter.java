package utils;

import java.util.Locale;

/** Texts for the screen made from stored values. */
public class TextFormatter {

    /**
     * A speech engine's voice name ("en-us-x-sfg#male_1-local") as a person reads it
     * ("English (United States), sfg male 1").
     */
    public static String formatVoiceName(String name) {
        String[] parts = name.split("-");
        if (parts.length < 2) {
            return name;
        }
        StringBuilder variant = new StringBuilder();
        for (int i = 2; i < parts.length; i++) {
            if (!parts[i].equals("x") && !parts[i].equals("local") && !parts[i].equals("network")) {
                variant.append(variant.length() == 0 ? "" : " ").append(parts[i].replace('#', ' ').replace('_', ' '));
            }
        }
        String language = new Locale(parts[0], parts[1]).getDisplayName(Locale.ENGLISH);
        return variant.length() == 0 ? language : language + ", " + variant;
    }
}
