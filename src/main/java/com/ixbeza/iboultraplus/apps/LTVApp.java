package com.ixbeza.iboultraplus.apps;

import android.app.Application;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.ArrayList;

/** The Application: holds the loaded categories for every screen. */
public class LTVApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static LTVApp instance;

    /** What CategoryActivity lists: 1 live, 2 movies, 3 series. */
    public static int categoryType;
    /**
     * These static lists are shared by all screens for the life of the process. They start empty.
     */
    public static ArrayList<CategoryModel> liveCategories = new ArrayList<>();
    public static ArrayList<CategoryModel> movieCategories = new ArrayList<>();
    public static ArrayList<CategoryModel> seriesCategories = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LTVApp getInstance() {
        return instance;
    }
}
