package p2;

import android.os.Handler;
import android.os.Looper;

import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/** The catalogue in the Realm store: filtered, sorted lists and favourites. */
public class ContentRepository {
    /** Told when a change has been made (on the main thread). */
    public interface Callback {
        void onDone();
    }

    private static ContentRepository instance;

    public Realm realm;
    /** The episodes of an M3U playlist's series, by series id, in playlist order. */
    public Map<String, List<EpisodeModel>> playlistEpisodes = new HashMap<>();

    private ContentRepository() {
        realm = Realm.getDefaultInstance();
    }

    public static synchronized ContentRepository getInstance() {
        if (instance == null) instance = new ContentRepository();
        return instance;
    }

    /**
     * Movies of a category ("all"/null = all, "fav_id" favourites, "resume_id" recently watched;
     * otherwise the category id, or its name for M3U playlists) whose name contains the query
     * (any case), in the order of sortIndex: 0 as loaded, 1 name A-Z, 2 name Z-A, 3 newest first.
     */
    public RealmResults<MovieModel> getMovies(CategoryModel category, String query, boolean m3u, int sortIndex) {
        return find(realm.where(MovieModel.class), category, query, m3u, sortIndex);
    }

    /** Series, filtered and sorted as getMovies does. */
    public RealmResults<SeriesModel> getSeries(CategoryModel category, String query, boolean m3u, int sortIndex) {
        return find(realm.where(SeriesModel.class), category, query, m3u, sortIndex);
    }

    /** Puts a freshly loaded playlist in place of the stored catalogue. */
    public synchronized void replaceCatalogue(List<EPGChannel> channels, List<MovieModel> movies, List<SeriesModel> series,
            Map<String, List<EpisodeModel>> episodes) {
        realm.executeTransaction(r -> {
            r.delete(EPGChannel.class);
            r.delete(MovieModel.class);
            r.delete(SeriesModel.class);
            r.insert(channels);
            r.insert(movies);
            r.insert(series);
        });
        playlistEpisodes = episodes;
    }

    /** Toggles a movie's favourite mark: currentlyFavorite true removes it, false adds it. */
    public void updateFavorite(String movieName, boolean currentlyFavorite, Callback callback) {
        setMovieFavorite(movieName, !currentlyFavorite, callback);
    }

    public void setMovieFavorite(String name, boolean favorite, Callback callback) {
        for (MovieModel movie : realm.where(MovieModel.class).equalTo("name", name).findAll()) {
            movie.is_favorite = favorite;
        }
        done(callback);
    }

    public void setSeriesFavorite(String name, boolean favorite, Callback callback) {
        for (SeriesModel series : realm.where(SeriesModel.class).equalTo("name", name).findAll()) {
            series.is_favorite = favorite;
        }
        done(callback);
    }

    private static <E extends RealmObject> RealmResults<E> find(RealmQuery<E> q, CategoryModel category,
            String query, boolean m3u, int sortIndex) {
        String id = category == null ? null : category.getId();
        if ("fav_id".equals(id)) {
            q.equalTo("is_favorite", Boolean.TRUE);
        } else if ("resume_id".equals(id)) {
            q.equalTo("is_recent", Boolean.TRUE);
        } else if (id != null && !"all".equals(id)) {
            if (m3u) q.equalTo("category_name", category.getName());
            else q.equalTo("category_id", id);
        }
        if (query != null && !query.isEmpty()) q.contains("name", query, Case.INSENSITIVE);
        if (sortIndex == 1) q.sort("name", Sort.ASCENDING);
        else if (sortIndex == 2) q.sort("name", Sort.DESCENDING);
        else if (sortIndex == 3) q.sort("added", Sort.DESCENDING);
        return q.findAll();
    }

    private static void done(final Callback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(callback::onDone);
    }
}
