/*
 * Lists the apps named in three string arrays that the constructor reads once, with one banner row
 * after them when ads are on. getItemCount adds that extra slot, getItemViewType turns every
 * position past the names into the ad row, and onCreateViewHolder builds either a banner that
 * starts loading at once or an inflated app row. onBindViewHolder uses an app row's position as
 * the index into all three arrays, so lines and links need at least as many entries as names.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltario.phrasalverbs.R;

/**
 * The maker's other apps, from the more_apps_* string arrays: a tap logs "more_apps_open" and opens
 * the app's store address. When ads show, a banner is the last row.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final int APP_ROW = 0;
    private static final int AD_ROW = 1;

    private final Context context;
    private final boolean showAds;
    private final FirebaseAnalytics analytics;
    private final String[] names;
    private final String[] lines;
    private final String[] links;

    public MoreAppsAdapter(Context context, boolean showAds, FirebaseAnalytics analytics) {
        this.context = context;
        this.showAds = showAds;
        this.analytics = analytics;
        names = context.getResources().getStringArray(R.array.more_apps_names);
        lines = context.getResources().getStringArray(R.array.more_apps_lines);
        links = context.getResources().getStringArray(R.array.more_apps_links);
    }

    @Override
    public int getItemCount() {
        // With 5 names and ads on this gives 6 rows, and position 5 is the banner.
        return names.length + (showAds ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the last name is the banner; this only happens when showAds adds
        // the slot.
        return position < names.length ? APP_ROW : AD_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_ROW) {
            // The banner is built in code instead of inflated, and its ad is requested here at
            // creation rather than at each bind.
            AdView banner = new AdView(context);
            banner.setAdUnitId(BANNER_AD_UNIT_ID);
            banner.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            banner.loadAd(new AdRequest.Builder().build());
            // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(banner) { };
        }
        View row = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == AD_ROW) {
            // The banner already loaded its ad when it was created, so binding has nothing to
            // fill.
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.appName)).setText(names[position]);
        ((TextView) holder.itemView.findViewById(R.id.appLine)).setText(lines[position]);
        // The listener is set again on every bind, so a recycled row opens the app now at this
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            Bundle params = new Bundle();
            params.putString("app", names[position]);
            analytics.logEvent("more_apps_open", params);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
        });
    }
}
