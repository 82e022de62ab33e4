/*
 * Draws one grid card for each group of word indexes. The progress rows are read once in the
 * constructor, indexed by word index, and turned into a label by WordGroupsAdapter.stateName. Each
 * bind clears the grid and inflates one text cell per word.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;

import data.Vocabulary;

/** One card a group, its words laid out columns a row, each with its learning state. */
public class VocabularyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<ArrayList<Integer>> groups;
    private final int columns;
    /** {is_learning, repeat_calc} by word index */
    private final int[][] progress;

    public VocabularyAdapter(Context context, ArrayList<ArrayList<Integer>> groups, int columns) {
        this.context = context;
        this.groups = groups;
        this.columns = columns;
        // This is a snapshot of the progress, so later changes only show in a new adapter.
        progress = Vocabulary.readProgress(context);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GridLayout grid = (GridLayout) LayoutInflater.from(context).inflate(R.layout.item_vocabulary_group, parent, false);
        // The column count is fixed when a holder is created, so every card shares it.
        grid.setColumnCount(columns);
        return new RecyclerView.ViewHolder(grid) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridLayout grid = (GridLayout) holder.itemView;
        // A recycled grid still holds the previous group's cells.
        grid.removeAllViews();
        for (int index : groups.get(position)) {
            TextView word = (TextView) LayoutInflater.from(context).inflate(R.layout.item_vocabulary_word, grid, false);
            // The word is on the first line and its state on the second; progress must have a row
            // for every index in the groups.
            word.setText(Vocabulary.instance.getWord(index) + "\n"
                    + context.getString(WordGroupsAdapter.stateName(progress[index])));
            // An undefined row lets GridLayout place cells in order. A column weight of 1 with
            // width 0 shares the width evenly, so with 3 columns each cell gets a third.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(word, params);
        }
    }
}
