package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * One phrasal verb of the words data with the learner's progress on it. Its id is its row index in
 * table_words and table_words_progress.
 */
public class PhrasalVerb implements Serializable {
    public int id;
    /** the verb, with its variants separated by "/", e.g. "put off/put back" */
    public String verb;
    /** 0 basic, 1 intermediate, 2 advanced */
    public int level;
    public ArrayList<String> definitions = new ArrayList<>();
    /** example sentences, one list a definition; the verb's words are written in capitals */
    public ArrayList<ArrayList<String>> examples = new ArrayList<>();
    /** the definitions translated, by language code */
    public HashMap<String, ArrayList<String>> translations = new HashMap<>();
    public boolean isLearning = true;
    /** successful repetitions: 0 new, 1-11 learned, 12 or more mastered */
    public int repeatCalc;

    public String getVerb() {
        return verb;
    }

    public List<String> getDefinitions() {
        return definitions;
    }

    public List<ArrayList<String>> getExamples() {
        return examples;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhrasalVerb && ((PhrasalVerb) o).id == id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
