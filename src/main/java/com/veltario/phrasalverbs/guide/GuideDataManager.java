/*
 * Keeps a saved map from each Guide to its GuideState, stored as JSON under one SharedPreferences
 * key and read once when the object is built. Every change writes the whole map back. createGuide
 * builds a showcase overlay around a view only while its guide is not hidden, and dismissing the
 * overlay marks the guide hidden, saves, then tells registered listeners. Call initGuideData
 * before guides are dismissed, because setGuideHidden ignores guides that are absent from the map.
 */
package com.veltario.phrasalverbs.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import res.Colors;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideDataManager {
    private final SharedPreferences preferences;
    private final Gson gson;
    /**
     * All reads use this in-memory copy, and it is never reloaded, so writes made through another
     * instance are not seen here.
     */
    private HashMap<Guide, GuideState> guideData;
    /**
     * Listeners are called in the order they were added, and a listener added twice is notified
     * twice.
     */
    private final List<OnGuideHiddenListener> listeners = new ArrayList<>();

    public GuideDataManager(Context context) {
        preferences = context.getSharedPreferences("GuideDataPrefs", Context.MODE_PRIVATE);
        gson = new Gson();
        guideData = loadGuideData();
    }

    private HashMap<Guide, GuideState> loadGuideData() {
        String json = preferences.getString("guideData", null);
        if (json != null) {
            // The TypeToken keeps the generic key and value types, so Gson rebuilds Guide keys and
            // GuideState values rather than plain maps.
            return gson.fromJson(json, new TypeToken<HashMap<Guide, GuideState>>() {}.getType());
        }
        return new HashMap<>();
    }

    private void saveGuideData() {
        String json = gson.toJson(guideData);
        // apply() replaces the stored JSON and writes it to disk in the background without
        // blocking the caller.
        preferences.edit().putString("guideData", json).apply();
    }

    private void notifyListeners(Guide guideKey) {
        for (OnGuideHiddenListener listener : listeners) {
            listener.onGuideHidden(guideKey);
        }
    }

    public void addListener(OnGuideHiddenListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnGuideHiddenListener listener) {
        listeners.remove(listener);
    }

    public GuideView createGuide(Context context, final View uiElement, final Guide guide, final int colorNum, final int guideListNum) {
        // Returns null and builds no overlay when there is no visible view to point at or this
        // guide was already dismissed.
        if (context == null || uiElement == null || !uiElement.isShown() || isGuideHidden(guide)) {
            return null;
        }

        if (colorNum == 0) {
            context.getResources().getColor(Colors.guideColor);
        }
        String guideTitle = context.getString(guide.getTitleResId());
        String guideDescription = context.getString(guide.getDescriptionResId());

        GuideView guideTarget = new GuideView.Builder(context)
                .setTitle(guideTitle)
                .setContentText(guideDescription)
                .setContentTextSize(14)
                .setTitleTextSize(16)
                .setTitleTypeFace(Typeface.DEFAULT_BOLD)
                .setGravity(Gravity.center)
                .setTargetView(uiElement)
                .setDismissType(DismissType.anywhere)
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(View view) {
                        // The hidden flag is saved before listeners run, so a listener that calls
                        // isGuideHidden sees true; the flag is kept only if initGuideData already
                        // put the guide in the map.
                        setGuideHidden(guide, true);
                        notifyListeners(guide);
                    }
                })
                .build();

        return guideTarget;
    }

    // This method initiates the guide data for all guides
    public void initGuideData() {
        // Adds only the guides missing from the map, so saved hidden flags survive repeated calls
        // and a guide that is new since the map was saved is added too.
        for (Guide guide : Guide.values()) {
            if (!guideData.containsKey(guide)) {
                guideData.put(guide, new GuideState(guide, false));
            }
        }
        saveGuideData();
    }

    // Check if a guide is hidden
    public boolean isGuideHidden(Guide guideKey) {
        // A guide absent from the map counts as not hidden, so it is still shown.
        return guideData.containsKey(guideKey)
                && guideData.get(guideKey).isHidden();
    }

    // Sets whether a guide is hidden
    public void setGuideHidden(Guide guideKey, boolean isHidden) {
        // Guides not yet in the map are ignored: nothing is added and nothing is saved.
        if (guideData.containsKey(guideKey)) {
            guideData.get(guideKey).setHidden(isHidden);
            saveGuideData();
        }
    }

    // Allows to show selected guides again
    public void resetGuides(Guide... guidesToReset) {
        for (Guide guide : guidesToReset) {
            if (guideData.containsKey(guide)) {
                guideData.get(guide).setHidden(false);
            }
        }
        // Saves even when the array is empty or none of the listed guides was in the map.
        saveGuideData();
    }

    // Allows to show all guides again
    public void resetAll() {
        // Only guides already in the map are reset.
        for (Guide guide : guideData.keySet()) {
            guideData.get(guide).setHidden(false);
        }
        saveGuideData();
    }

}
