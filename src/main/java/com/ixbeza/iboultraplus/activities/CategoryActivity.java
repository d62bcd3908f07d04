package com.ixbeza.iboultraplus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;
import com.vallavel.CategoryLongClick;
import com.vallavel.CategoryOrder;

import app.ui.PinDialogFragment;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m2.CategoryLists;

import p2.AppStorage;
import p2.LoginStore;

/**
 * Category view of the home screen's sections. LTVApp.categoryType picks the kind (1 live,
 * 2 movies, 3 series); picking a category opens that section's screen. A movie category opens
 * MovieSecondActivity, whose "is_changed" result switches this screen to another section or
 * closes it.
 */
public class CategoryActivity extends BaseActivity {
    /**
     * Matched in onActivityResult so that only MovieSecondActivity's result is handled.
     */
    public static final int REQUEST_MOVIES = 1;
    /** The special categories at the head of a movie list (all, favourites, recently watched). */
    public static final int FIXED_COUNT = 3;

    public TextView titleText;
    public TextView emptyText;
    public LiveVerticalGridView categoryGrid;
    public ArrayList<CategoryModel> categories;
    public WordModels words;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_category);
        this.words = AppStorage.getWords(this);
        this.titleText = findViewById(R.id.txt_title);
        this.emptyText = findViewById(R.id.txt_empty);
        this.categoryGrid = findViewById(R.id.category_grid);
        this.categoryGrid.setNumColumns(4);
        showCategories();
    }

    /** Lists the categories of the kind in LTVApp.categoryType. */
    public final void showCategories() {
        // Kept in a final local, so a click opens the kind that was listed even if categoryType
        // changes before the click.
        final int type = LTVApp.categoryType;
        if (type == 1) {
            this.titleText.setText(this.words.getLive_tv());
        } else if (type == 3) {
            this.titleText.setText(this.words.getSeries());
        } else {
            this.titleText.setText(this.words.getMovies());
        }
        this.categories = buildCategories(this, type);
        // An empty list shows the empty-state text over a grid with no items.
        this.emptyText.setVisibility(this.categories.isEmpty() ? View.VISIBLE : View.GONE);
        this.categoryGrid.setAdapter(new CategoryAdapter(this, this.categories, orderKey(type), new CategoryListener() {
            @Override
            public void onCategorySelected(int position) {
            }

            @Override
            public void onCategoryClick(int position) {
                final CategoryModel category = CategoryActivity.this.categories.get(position);
                // A locked movie category asks for the PIN first, when parental control is on,
                // as MovieSecondActivity's own check does.
                if (type == 2 && new LoginStore(CategoryActivity.this).isParentalLockEnabled() && isLockedMovieCategory(category)) {
                    askPin(CategoryActivity.this, CategoryActivity.this.words, new Runnable() {
                        @Override
                        public void run() {
                            openCategory(type, category);
                        }
                    });
                } else {
                    openCategory(type, category);
                }
            }
        }));
        // Focus moves to the grid so the first key press lands on a category.
        this.categoryGrid.requestFocus();
    }

    public final void openCategory(int type, CategoryModel category) {
        Intent intent;
        if (type == 2) {
            intent = new Intent(this, MovieSecondActivity.class);
            intent.putExtra("category_id", category.getId());
            // Opened for a result, so MovieSecondActivity can send this screen to another section
            // or close it.
            startActivityForResult(intent, REQUEST_MOVIES);
            return;
        }
        if (type == 1) {
            // TV devices get LiveActivity; all others get the mobile live screen.
            intent = AppStorage.isTv(this) ? new Intent(this, LiveActivity.class) : new Intent(this, LiveMobileActivity.class);
        } else {
            intent = new Intent(this, SeriesActivity.class);
        }
        intent.putExtra("category_id", category.getId());
        intent.putExtra("category_name", category.getName());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled result, or a result without data leave the screen as it is.
        if (requestCode != REQUEST_MOVIES || resultCode != RESULT_OK || data == null) {
            return;
        }
        String changed = data.getStringExtra("is_changed");
        // "home" closes this screen. Unknown values are ignored.
        if ("home".equals(changed)) {
            finish();
        } else if ("live".equals(changed)) {
            // The shared type is set first because showCategories reads it from LTVApp.
            LTVApp.categoryType = 1;
            showCategories();
        } else if ("series".equals(changed)) {
            LTVApp.categoryType = 3;
            showCategories();
        }
    }

    /** A movie category whose name marks it adult (locked when the playlist loaded). */
    public static boolean isLockedMovieCategory(CategoryModel category) {
        // The check is by id against CategoryLists.movieLockedIds; the category name is not looked
        // at here.
        return CategoryLists.movieLockedIds.contains(category.getId());
    }

    /** Asks for the parental PIN; a right one runs onAccepted, an empty or wrong one toasts. */
    public static void askPin(final FragmentActivity activity, final WordModels words, final Runnable onAccepted) {
        // The dialog gets the saved PIN to check against; this listener only reacts to its
        // outcome.
        PinDialogFragment pinDialog = PinDialogFragment.newInstance(new LoginStore(activity).getParentalPin());
        pinDialog.listener = new PinDialogFragment.PinListener() {
            @Override
            public void onPinAccepted() {
                onAccepted.run();
            }

            @Override
            public void onPinEmpty() {
                Toast.makeText(activity, words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPinIncorrect() {
                Toast.makeText(activity, words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            }
        };
        pinDialog.show(activity.getSupportFragmentManager(), "fragment_lock");
    }

    /** Key under which CategoryOrder keeps the user's order of one kind's categories. */
    public static String orderKey(int type) {
        // Any type other than 1 or 3 maps to "vod", just as buildCategories treats it as movies.
        return type == 1 ? "live" : type == 3 ? "series" : "vod";
    }

    /**
     * The categories of one kind in the user's order. Movies start with the three fixed ones the
     * repository knows: "all", "fav_id" (favourites) and "resume_id" (recently watched).
     */
    public static ArrayList<CategoryModel> buildCategories(Context context, int type) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        int fixed = 0;
        if (type == 1) {
            list.addAll(LTVApp.liveCategories);
        } else if (type == 3) {
            list.addAll(LTVApp.seriesCategories);
        } else {
            // The three fixed categories go in before the loaded ones, so FIXED_COUNT entries lead
            // the list.
            list.add(new CategoryModel("all", context.getString(R.string.movies_category_all)));
            list.add(new CategoryModel("fav_id", context.getString(R.string.movies_category_favorites)));
            list.add(new CategoryModel("resume_id", context.getString(R.string.movies_category_recent)));
            list.addAll(LTVApp.movieCategories);
            fixed = FIXED_COUNT;
        }
        // Hidden-category lists use their own numbering (0 live, 1 movies, 2 series), not
        // categoryType's 1, 2, 3.
        list.removeIf(c -> ui.HideCategoryDialog.getHiddenIds(context, type == 1 ? 0 : type == 3 ? 2 : 1).contains(c.getId()));
        // Hidden categories are removed before ordering. fixed is 0 for live and series, and
        // FIXED_COUNT for movies.
        CategoryOrder.apply(context, list, orderKey(type), fixed);
        return list;
    }

    /** Names of the movie sort orders, by the repository's sort index. */
    public static List<String> sortNames(Context context) {
        // A name's position in this array is the repository's sort index, so the entries must stay
        // in that order.
        return Arrays.asList(context.getResources().getStringArray(R.array.movies_sort_orders));
    }

    /** Told when a category row gets focus or is clicked. */
    public interface CategoryListener {
        void onCategorySelected(int position);

        void onCategoryClick(int position);
    }

    /**
     * Category names in a grid; a long press opens the reorder dialog, whose moves are saved
     * under the order key.
     */
    public static final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
        public final Context context;
        public final List<CategoryModel> categories;
        public final String orderKey;
        public final CategoryListener listener;

        public CategoryAdapter(Context context, List<CategoryModel> categories, String orderKey, CategoryListener listener) {
            this.context = context;
            this.categories = categories;
            this.orderKey = orderKey;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(this.context).inflate(R.layout.item_category_movies, parent, false));
        }

        @Override
        public void onBindViewHolder(final CategoryHolder holder, int position) {
            holder.txtName.setText(this.categories.get(position).getName());
            // Must agree with buildCategories: only movie lists ("vod") carry the three fixed head
            // entries.
            int fixed = "vod".equals(this.orderKey) ? FIXED_COUNT : 0;
            // The long-press handler gets the same list and this adapter, so a reorder changes the
            // list the clicks read from.
            holder.itemView.setOnLongClickListener(new CategoryLongClick(this.context, this.categories, position, this, this.orderKey, fixed));
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Uses the holder's current position, not the bound position, so the index
                        // stays right after rows are moved.
                        listener.onCategorySelected(holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onCategoryClick looks the category up in the same list by this position.
                    listener.onCategoryClick(holder.getAdapterPosition());
                }
            });
        }

        public static final class CategoryHolder extends RecyclerView.ViewHolder {
            public final TextView txtName;

            public CategoryHolder(View itemView) {
                super(itemView);
                this.txtName = itemView.findViewById(R.id.txt_category_name);
            }
        }
    }
}
