/*
 * Shows search results from the list handed in, keeping that same list rather than a copy. Each
 * ResultHolder finds its two text views once when its row is inflated, and each bind writes the
 * verb and its first definition into them.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;

import model.PhrasalVerb;

/** The search results: each row shows the verb and its first definition. */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultHolder> {
    private final Context context;
    private final ArrayList<PhrasalVerb> results;

    public SearchResultsAdapter(Context context, ArrayList<PhrasalVerb> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        PhrasalVerb word = results.get(position);
        holder.verbText.setText(word.verb);
        // Uses get(0), so a verb with an empty definitions list throws IndexOutOfBoundsException
        // here.
        holder.definitionText.setText(word.definitions.get(0));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView verbText;
        final TextView definitionText;

        ResultHolder(View view) {
            super(view);
            // The lookups run once for each inflated row, not on every bind.
            verbText = view.findViewById(R.id.verbText);
            definitionText = view.findViewById(R.id.definitionText);
        }
    }
}
