/*
 * Filters the series grid while the user types: after each edit it queries ContentRepository with
 * the box text as filter, shows the result and selects the first item.
 */
package com.ixbeza.iboultraplus.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixbeza.iboultraplus.models.CategoryModel;

import p2.ContentRepository;

public final class SeriesSearchTextWatcher implements TextWatcher {
    public final SeriesActivity seriesActivity;

    public SeriesSearchTextWatcher(SeriesActivity activity) {
        this.seriesActivity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // Clearing the box queries with "", which brings back the whole category.
        SeriesActivity activity = this.seriesActivity;
        // The query runs against the category at selectedCategoryIndex, so a search stays within
        // the category on screen.
        String query = editable.toString();
        // Keeps the current sort order.
        activity.seriesResults = ContentRepository.getInstance().getSeries(
                (CategoryModel) activity.categories.get(activity.selectedCategoryIndex), query,
                activity.prefsHelper.isM3uPlaylist(), activity.sortOrder);
        activity.seriesAdapter.setItems(activity.seriesResults);
        activity.seriesGrid.setSelectedPosition(SeriesActivity.DEFAULT_INDEX);
    }
}
