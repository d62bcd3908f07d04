/*
 * Applies a new series sort order picked in the spinner: it stores the position in the shared
 * SeriesActivity and in shared preferences under "series_order", queries ContentRepository again
 * for the selected category and refills the series grid from its first item.
 */
package com.ixbeza.iboultraplus.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import p2.ContentRepository;

public final class CategorySpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    public final SeriesActivity seriesActivity;

    public CategorySpinnerListener(SeriesActivity activity) {
        this.seriesActivity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        SeriesActivity activity = this.seriesActivity;
        if (activity.sortOrder == position) {
            return;
        }
        activity.sortOrder = position;
        SharedPreferences.Editor editor = activity.prefsHelper.sharedPreferences.edit();
        editor.putInt("series_order", position);
        // apply writes the preference in the background; the next SeriesActivity.onCreate reads it
        // back as its starting order.
        editor.apply();

        // The category at selectedCategoryIndex is queried again with an empty text filter and the
        // new order.
        activity.seriesResults = ContentRepository.getInstance().getSeries(
                (CategoryModel) activity.categories.get(activity.selectedCategoryIndex), "", activity.prefsHelper.isM3uPlaylist(),
                this.seriesActivity.sortOrder);
        this.seriesActivity.seriesAdapter.setItems(this.seriesActivity.seriesResults);
        this.seriesActivity.seriesGrid.setSelectedPosition(0);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}
}
