/*
 * Lists the words of each group of a level, and with ads an ad row sits between the groups. The
 * progress rows are read once and shared with each word's switch listener. A toggle changes the
 * in-memory row first and then the table, so labels stay in step without reading the table again.
 * stateName also labels VocabularyAdapter's cells.
 */
package adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltario.phrasalverbs.R;

import java.util.ArrayList;

import data.Vocabulary;
import helpers.DatabaseHelper;

/**
 * One card a group of a level, listing its words with their learning state; each word's switch
 * turns its is_learning on and off. With ads, an ad row sits between the groups.
 */
public class WordGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_AD = 1;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private final Context context;
    private final ArrayList<ArrayList<Integer>> groups;
    private final boolean showAds;
    /** {is_learning, repeat_calc} by word index */
    private final int[][] progress;

    public WordGroupsAdapter(Context context, ArrayList<ArrayList<Integer>> groups, boolean showAds) {
        this.context = context;
        this.groups = groups;
        this.showAds = showAds;
        progress = Vocabulary.readProgress(context);
    }

    /** The state's name: skipped (is_learning 0), else new, learned (repeat_calc 1-11) or mastered (12+). */
    static int stateName(int[] row) {
        // A word that is not being learned counts as skipped, whatever its repeat_calc.
        if (row[0] == 0) {
            return R.string.state_skipped;
        }
        // A repeat_calc of 12 gives mastered, 5 gives learned, and 0 or less gives new.
        return row[1] >= 12 ? R.string.state_mastered : row[1] > 0 ? R.string.state_learned : R.string.state_new;
    }

    @Override
    public int getItemCount() {
        // With ads, 3 groups give 5 rows (group, ad, group, ad, group), with no ad after the last
        // group; the isEmpty check stops 0 groups from giving -1.
        return showAds && !groups.isEmpty() ? groups.size() * 2 - 1 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With ads, odd positions are ads and even positions are groups.
        return showAds && position % 2 == 1 ? TYPE_AD : TYPE_GROUP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(AD_UNIT_ID);
            adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The ad is requested when the holder is created, and binding an ad row does nothing.
            adView.loadAd(new AdRequest.Builder().build());
            return new RecyclerView.ViewHolder(adView) { };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word_group, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            return;
        }
        LinearLayout wordsLayout = holder.itemView.findViewById(R.id.words_layout);
        // A recycled card still holds the word rows of the group it showed before.
        wordsLayout.removeAllViews();
        // With ads, position 4 is group 2, because ad rows fill the odd positions.
        for (int index : groups.get(showAds ? position / 2 : position)) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_word, wordsLayout, false);
            TextView state = row.findViewById(R.id.word_state);
            SwitchCompat learning = row.findViewById(R.id.word_switch);
            learning.setText(Vocabulary.instance.getWord(index));
            // The switch is checked before its listener is attached, so showing the current state
            // writes nothing to the table.
            learning.setChecked(progress[index][0] == 1);
            state.setText(stateName(progress[index]));
            learning.setOnCheckedChangeListener((button, isChecked) -> {
                // Memory is updated before the label is redrawn, so stateName sees the new value.
                progress[index][0] = isChecked ? 1 : 0;
                setLearning(index, progress[index][0]);
                state.setText(stateName(progress[index]));
            });
            wordsLayout.addView(row);
        }
    }

    /**
     * Opens a helper for each toggle, writes is_learning to the progress row whose _id is the word
     * index, then closes it, all on the calling thread.
     */
    private void setLearning(int index, int isLearning) {
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_learning", isLearning);
        // If no row has that _id, the update changes nothing and no error is raised.
        db.update("table_words_progress", values, "_id = ?", new String[]{Integer.toString(index)});
        helper.close();
    }
}
