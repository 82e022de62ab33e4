package words;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import helpers.DatabaseHelper;

/**
 * Picks wrong answers (distractors) from the words data: verbs (the first word of a phrasal verb),
 * particles (the words after it) and whole phrasal verbs. The pickers have no context, so a screen
 * calls load(context) once before it asks for distractors.
 */
public class WordPicker {
    private static final ArrayList<String> verbs = new ArrayList<>();
    private static final ArrayList<String> particles = new ArrayList<>();
    private static final ArrayList<String> phrases = new ArrayList<>();
    /** the particle words of each phrasal verb, e.g. "up with" */
    private static final ArrayList<String> particlePhrases = new ArrayList<>();

    /** Irregular past forms of verbs that phrasal verbs are made of. */
    private static final Map<String, String> IRREGULAR_PAST = new HashMap<>();

    static {
        String[] pairs = {"be", "was", "break", "broke", "bring", "brought", "build", "built", "buy", "bought",
                "catch", "caught", "come", "came", "cut", "cut", "do", "did", "drink", "drank", "drive", "drove",
                "eat", "ate", "fall", "fell", "feel", "felt", "fight", "fought", "find", "found", "get", "got",
                "give", "gave", "go", "went", "grow", "grew", "hang", "hung", "hold", "held", "keep", "kept",
                "know", "knew", "lay", "laid", "leave", "left", "let", "let", "make", "made", "pay", "paid",
                "put", "put", "run", "ran", "say", "said", "see", "saw", "sell", "sold", "send", "sent",
                "set", "set", "shut", "shut", "sit", "sat", "speak", "spoke", "stand", "stood", "take", "took",
                "tear", "tore", "tell", "told", "think", "thought", "throw", "threw", "wake", "woke",
                "wear", "wore", "write", "wrote"};
        for (int i = 0; i < pairs.length; i += 2) {
            IRREGULAR_PAST.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Reads the phrasal verbs of the words data once. */
    public static synchronized void load(Context context) {
        if (!phrases.isEmpty()) {
            return;
        }
        LinkedHashSet<String> verbSet = new LinkedHashSet<>();
        LinkedHashSet<String> particleSet = new LinkedHashSet<>();
        LinkedHashSet<String> phraseSet = new LinkedHashSet<>();
        LinkedHashSet<String> particlePhraseSet = new LinkedHashSet<>();
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.WORDS_DB, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query("table_words", new String[] {"word"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                for (String variant : cursor.getString(0).split("/")) {
                    String[] parts = variant.trim().toLowerCase(Locale.ROOT).split("\\s+");
                    verbSet.add(parts[0]);
                    for (int i = 1; i < parts.length; i++) {
                        particleSet.add(parts[i]);
                    }
                    phraseSet.add(String.join(" ", parts));
                    particlePhraseSet.add(String.join(" ", Arrays.copyOfRange(parts, 1, parts.length)));
                }
            }
        }
        helper.close();
        verbs.addAll(verbSet);
        particles.addAll(particleSet);
        phrases.addAll(phraseSet);
        particlePhrases.addAll(particlePhraseSet);
    }

    /**
     * Adds up to count verbs to extra (the words already chosen, which are not picked again) and
     * returns it. A verb that the answer is a form of ("give" for "gave", "giving", "gives") is
     * not picked.
     */
    public static ArrayList<String> randomWords(int count, String exclude, ArrayList<String> extra) {
        ArrayList<String> pool = new ArrayList<>();
        for (String verb : verbs) {
            if (!extra.contains(verb) && !isFormOf(exclude, verb)) {
                pool.add(verb);
            }
        }
        Collections.shuffle(pool);
        extra.addAll(pool.subList(0, Math.min(count, pool.size())));
        return extra;
    }

    /** Up to count particles other than exclude, in random order. */
    public static ArrayList<String> randomParticles(int count, String exclude) {
        ArrayList<String> pool = new ArrayList<>(particles);
        pool.remove(exclude.toLowerCase(Locale.ROOT));
        Collections.shuffle(pool);
        return new ArrayList<>(pool.subList(0, Math.min(count, pool.size())));
    }

    /**
     * Up to count phrases of the answer's kind, none of which the answer exclude is a form of, in
     * random order: particle phrases for particles ("up with", the test's blank), else phrasal verbs.
     */
    public static ArrayList<String> randomPhrases(int count, String exclude) {
        String[] answer = exclude.toLowerCase(Locale.ROOT).trim().split("\\s+");
        ArrayList<String> pool = new ArrayList<>();
        for (String phrase : particles.contains(answer[0]) ? particlePhrases : phrases) {
            String[] parts = phrase.split("\\s+");
            boolean same = parts.length == answer.length && isFormOf(answer[0], parts[0]);
            for (int i = 1; same && i < parts.length; i++) {
                same = parts[i].equals(answer[i]);
            }
            if (!same) {
                pool.add(phrase);
            }
        }
        Collections.shuffle(pool);
        return new ArrayList<>(pool.subList(0, Math.min(count, pool.size())));
    }

    /** The irregular past form of verb, or null when it takes "-ed". */
    public static String irregularPast(String verb) {
        return IRREGULAR_PAST.get(verb.toLowerCase(Locale.ROOT));
    }

    /** Whether word is verb itself, its past or a form made by an ending ("-s", "-ing", "-ed"). */
    private static boolean isFormOf(String word, String verb) {
        word = word.toLowerCase(Locale.ROOT);
        String stem = verb.length() > 2 && verb.endsWith("e") ? verb.substring(0, verb.length() - 1) : verb;
        return word.startsWith(stem) || word.equals(irregularPast(verb));
    }
}
