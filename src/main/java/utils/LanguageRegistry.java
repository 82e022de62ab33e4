package utils;

import model.Language;

/** The languages the user can pick for the translations. */
public class LanguageRegistry {

    public static Language[] getSupportedLanguages() {
        return Language.values();
    }
}
