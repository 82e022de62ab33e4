package testing;

import java.io.Serializable;
import java.util.ArrayList;

import model.PhrasalVerb;

/** A test as TestActivity gets it in its "test" extra: which kind, its title, its id in the tests table and its words. */
public class TestInfo implements Serializable {
    /** the kind: the text of R.string.test_topic_dictionary or R.string.test_list_translation_id_char */
    public String name;
    public String title;
    /** the test's row in the tests table */
    public int id;
    public ArrayList<PhrasalVerb> verbs;

    public TestInfo(String name, String title, int id, ArrayList<PhrasalVerb> verbs) {
        this.name = name;
        this.title = title;
        this.id = id;
        this.verbs = verbs;
    }
}
