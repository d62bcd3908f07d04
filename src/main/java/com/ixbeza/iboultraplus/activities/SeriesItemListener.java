/*
 * Handles SeriesAdapter events for the series grid of SeriesActivity. It records the focused
 * position in seriesGridPosition, which paging and up navigation read, forwards favourite changes
 * with the item's index to ContentRepository, and on a click opens SeasonActivity for the resume
 * category or SeriesInfoActivity for any other.
 */
package com.ixbeza.iboultraplus.activities;

import android.content.Intent;

import adapters.SeriesAdapter;

import callbacks.FavoriteCallback;
import callbacks.FavoriteRemovedCallback;

import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import p2.ContentRepository;

public final class SeriesItemListener implements SeriesAdapter.ItemListener {
    public final SeriesActivity seriesActivity;

    public SeriesItemListener(SeriesActivity activity) {
        this.seriesActivity = activity;
    }

    @Override
    public final void onPositionSelected(int position) {
        this.seriesActivity.seriesGridPosition = position;
    }

    @Override
    public final void onAddFavorite(SeriesModel item, int index) {
        // Favourites are keyed by name; the index goes to the callback, not to the repository.
        ContentRepository.getInstance().setSeriesFavorite(item.getName(), true, new FavoriteCallback(this, index));
    }

    @Override
    public final void onItemClicked(SeriesModel item) {
        Intent intent;

        // Compares with the id of the fixed resume entry that SeriesActivity.onCreate adds at
        // index 2, ignoring case.
        if (((CategoryModel) seriesActivity.categories.get(seriesActivity.selectedCategoryIndex)).getId().equalsIgnoreCase("resume_id")) {
            intent = new Intent(seriesActivity, SeasonActivity.class);
            intent.putExtra("series_name", item.getName());
            intent.putExtra("series_id", item.getSeries_id());
        } else {
            intent = new Intent(seriesActivity, SeriesInfoActivity.class);
            intent.putExtra("series_id", item.getSeries_id());
            intent.putExtra("name", item.getName());

            String categoryName;
            // M3U items carry their own category name; otherwise the id is looked up in
            // LTVApp.seriesCategories, and "UnNamed Category" stays when none matches.
            if (seriesActivity.prefsHelper.isM3uPlaylist()) {
                categoryName = item.getCategory_name();
            } else {
                categoryName = "UnNamed Category";
                for (CategoryModel category : LTVApp.seriesCategories) {
                    if (item.getCategory_id().equalsIgnoreCase(category.getId())) {
                        categoryName = category.getName();
                        break;
                    }
                }
            }

            intent.putExtra("category_name", categoryName);
        }

        seriesActivity.startActivity(intent);
    }

    @Override
    public final void onRemoveFavorite(SeriesModel item, int index) {
        ContentRepository.getInstance().setSeriesFavorite(item.getName(), false, new FavoriteRemovedCallback(this, index));
    }
}
