package model;

/** A language of the app's translations, by its ISO 639-1 code. */
public enum Language {
    ENGLISH("en"),
    RUSSIAN("ru"),
    PORTUGUESE("pt"),
    SPANISH("es"),
    FRENCH("fr"),
    FARSI("fa"),
    ARABIC("ar"),
    VIETNAMESE("vi");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
