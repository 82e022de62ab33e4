/*
 * Holds the resource ids of the notification texts as static final fields, so callers refer to
 * them through this class. The new-lesson title, the new-lesson header and the test header each
 * have an alternative id beside the main one.
 */
package res;

import com.veltario.phrasalverbs.R;

/** The string ids the lesson reminder receivers read. */
public class Strings {
    public static final int newLessonTitle = R.string.notif_new_lesson_title;
    public static final int newLessonTitleAlt = R.string.notif_new_lesson_title_alt;
    public static final int newLessonHeader = R.string.notif_new_lesson_header;
    public static final int newLessonHeaderAlt = R.string.notif_new_lesson_header_alt;
    /**
     * The definition, example and practice ids have no alternative.
     */
    public static final int definition = R.string.notif_definition;
    public static final int example = R.string.notif_example;
    public static final int practiceTitle = R.string.notif_practice_title;
    public static final int practiceHeader = R.string.notif_practice_header;
    public static final int testTitle = R.string.notif_test_title;
    public static final int testHeader = R.string.notif_test_header;
    public static final int testHeaderAlt = R.string.notif_test_header_alt;
}
