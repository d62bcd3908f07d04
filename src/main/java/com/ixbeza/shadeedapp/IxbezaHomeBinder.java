/*
 * Fills an Android activity's home screen. It binds a rotating hero banner and a twelve-card
 * trending row from a matched JSON cache, and two five-card recently added rows from Realm. It
 * also fills the playlist expiry pill and a continue watching panel, chosen from the last launch
 * record or from Realm's recent flags. All state is static: heroResults and heroHandler drive the
 * hero rotation, while IxbezaState carries the hero item, the continue watching item and the row
 * caches. Per-playlist values share one SharedPreferences file, which checkPlaylistChange wipes
 * when the playlist id changes before starting a home refresh thread.
 */
package com.ixbeza.shadeedapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.LoginModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.ResumeModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import p2.LoginStore;
import p2.ContentRepository;

import t2.DateUtils;

public class IxbezaHomeBinder {

    /**
     * SharedPreferences file holding the saved TMDB day response, the matched home JSON and its
     * time, the last continue watching launch, cached movie info and the playlist id.
     * checkPlaylistChange clears all of it at once.
     */
    private static final String PREFS_CACHE = "Ixbeza_cache";
    /**
     * Key for the built hero and trending JSON. bindToActivity reads it back only when
     * IxbezaState.isMatchedCacheFresh reports the cache fresh, and rewrites it after each
     * successful TMDB match.
     */
    private static final String MATCHED_CACHE_KEY = "matched_data_json_v14";

    /**
     * Hero items currently on screen, replaced whole on each bind and read by bindHeroAt.
     * Volatile, so a write from one thread is seen by readers on another; heroIndex is reset to 0
     * whenever this array is replaced.
     */
    public static volatile JSONArray heroResults;
    public static volatile int heroIndex;
    /**
     * Main-looper Handler of the running hero rotation, kept so a new startHeroRotation can cancel
     * everything the old one queued.
     */
    public static volatile Handler heroHandler;

    /**
     * Parallel arrays giving twelve trending slots: the card at position i pairs with the poster
     * at the same i.
     */
    private static final int[] TRENDING_CARD_IDS = {
            R.id.trending_card_1, R.id.trending_card_2, R.id.trending_card_3,
            R.id.trending_card_4, R.id.trending_card_5, R.id.trending_card_6,
            R.id.trending_card_7, R.id.trending_card_8, R.id.trending_card_9,
            R.id.trending_card_10, R.id.trending_card_11, R.id.trending_card_12
    };
    private static final int[] TRENDING_POSTER_IDS = {
            R.id.trending_poster_1, R.id.trending_poster_2, R.id.trending_poster_3,
            R.id.trending_poster_4, R.id.trending_poster_5, R.id.trending_poster_6,
            R.id.trending_poster_7, R.id.trending_poster_8, R.id.trending_poster_9,
            R.id.trending_poster_10, R.id.trending_poster_11, R.id.trending_poster_12
    };

    /**
     * Five recently added movie slots, and below them five series slots. bindRecentRow indexes
     * each card, poster and title array together.
     */
    private static final int[] REC_MOVIE_CARDS = {
            R.id.movie_card_1, R.id.movie_card_2, R.id.movie_card_3, R.id.movie_card_4, R.id.movie_card_5
    };
    private static final int[] REC_MOVIE_POSTERS = {
            R.id.movie_poster_1, R.id.movie_poster_2, R.id.movie_poster_3, R.id.movie_poster_4, R.id.movie_poster_5
    };
    private static final int[] REC_MOVIE_TITLES = {
            R.id.movie_title_1, R.id.movie_title_2, R.id.movie_title_3, R.id.movie_title_4, R.id.movie_title_5
    };
    private static final int[] REC_SERIES_CARDS = {
            R.id.series_card_1, R.id.series_card_2, R.id.series_card_3, R.id.series_card_4, R.id.series_card_5
    };
    private static final int[] REC_SERIES_POSTERS = {
            R.id.series_poster_1, R.id.series_poster_2, R.id.series_poster_3, R.id.series_poster_4, R.id.series_poster_5
    };
    private static final int[] REC_SERIES_TITLES = {
            R.id.series_title_1, R.id.series_title_2, R.id.series_title_3, R.id.series_title_4, R.id.series_title_5
    };

    /**
     * Chooses the source of the home JSON, then binds it. When the cache is stale, the saved TMDB
     * day response is matched through buildMatchedJson, and the result is stored with a matched_at
     * time. When there is no TMDB response, or it has no results, LocalHomeFallback supplies JSON
     * that is bound but not cached, so the next call tries TMDB again. When the cache is fresh,
     * the stored string is used as is. Malformed JSON anywhere lands in the catch and is only
     * logged.
     */
    public static void bindToActivity(Activity activity) {
        if (activity == null) return;
        try {
            SharedPreferences sp = activity.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
            String json;
            if (!IxbezaState.isMatchedCacheFresh(activity)) {
                String tmdbDay = sp.getString("tmdb_day", null);
                // Use local fallback if no TMDB data available
                if (tmdbDay == null) {
                    json = LocalHomeFallback.build();
                } else {
                    // new JSONObject throws on a malformed saved string, and the outer catch then
                    // ends the whole bind with nothing changed.
                    JSONArray results = new JSONObject(tmdbDay).optJSONArray("results");
                    if (results == null) {
                        json = LocalHomeFallback.build();
                    } else {
                        Log.d("IxbezaHomeBinder", "tmdb_results_len=" + results.length());
                        json = buildMatchedJson(results);
                        if (json != null) {
                            SharedPreferences.Editor ed = sp.edit();
                            // The JSON and its timestamp go into the same apply, so a stored entry
                            // always comes with the time it was built.
                            ed.putString(MATCHED_CACHE_KEY, json);
                            ed.putLong("matched_at", System.currentTimeMillis());
                            ed.apply();
                            Log.d("IxbezaHomeBinder", "cache_built len=" + json.length() + " json=" + json);
                        }
                    }
                }
            } else {
                json = sp.getString(MATCHED_CACHE_KEY, null);
                Log.d("IxbezaHomeBinder", "cache_hit len=" + (json != null ? json.length() : -1) + " json=" + json);
            }
            // Null when buildMatchedJson produced nothing or the fresh cache has no stored entry;
            // the screen keeps whatever it already showed.
            if (json == null) return;
            JSONObject obj = new JSONObject(json);
            JSONArray heroArr = obj.optJSONArray("hero");
            JSONArray trendingArr = obj.optJSONArray("trending");
            // The array is published before binding, so bindHeroAt and the rotation read the same
            // data. Rotation starts for any hero array, even an empty one, where the first bind
            // simply finds no item.
            if (heroArr != null) {
                heroResults = heroArr;
                heroIndex = 0;
                bindHeroAt(activity, 0);
                startHeroRotation(activity);
            }
            if (trendingArr != null) {
                bindTrending(activity, trendingArr);
            }
        } catch (Throwable t) {
            Log.w("IxbezaHomeBinder", "bind_err", t);
        }
    }

    /**
     * Binds the hero item at index and dims every dot but the matching one. An index outside
     * heroResults, or a slot that is not an object, leaves the banner untouched, so callers need
     * no bounds check.
     */
    public static void bindHeroAt(Activity activity, int index) {
        if (activity == null) return;
        try {
            JSONArray arr = heroResults;
            if (arr == null) return;
            JSONObject item = arr.optJSONObject(index);
            if (item == null) return;
            bindHero(activity, item);
            updateHeroDots(activity, index);
        } catch (Throwable ignored) {}
    }

    /**
     * Copies one hero item into the banner views, skipping any view that is missing or of the
     * wrong type. It then publishes the item as IxbezaState.heroItem, which addHeroToMyList reads
     * later.
     */
    private static void bindHero(Activity activity, JSONObject item) {
        try {
            View titleView = activity.findViewById(R.id.hero_title);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(item.optString("title", ""));
            }

            View descView = activity.findViewById(R.id.hero_description);
            if (descView instanceof TextView) {
                ((TextView) descView).setText(item.optString("overview", ""));
            }

            View ratingView = activity.findViewById(R.id.hero_rating_value);
            if (ratingView instanceof TextView) {
                // Keeps at most one digit after the dot by truncating, not rounding. For "7.456"
                // the dot is at 1 and the length 5 exceeds 3, so it becomes "7.4"; "8" and "7.4"
                // pass unchanged.
                String rating = item.optString("rating", "");
                int dot = rating.indexOf('.');
                if (dot >= 0 && rating.length() > dot + 2) {
                    rating = rating.substring(0, dot + 2);
                }
                ((TextView) ratingView).setText(rating);
            }

            View yearView = activity.findViewById(R.id.hero_meta_year);
            if (yearView instanceof TextView) {
                ((TextView) yearView).setText(item.optString("year", ""));
            }

            View genreView = activity.findViewById(R.id.hero_meta_genre);
            if (genreView instanceof TextView) {
                String genre = item.optString("genre_name", "");
                // TMDB items carry genre ids instead; the first one names the genre.
                JSONArray genreIds = item.optJSONArray("genre_ids");
                // Only the first id is used, and an id genreName does not list yields an empty
                // label.
                if (genre.length() <= 0 && genreIds != null) genre = genreName(genreIds.optInt(0));
                ((TextView) genreView).setText(genre);
            }

            View runtimeView = activity.findViewById(R.id.hero_meta_runtime);
            if (runtimeView instanceof TextView) {
                ((TextView) runtimeView).setText(item.optString("type", ""));
            }

            View posterView = activity.findViewById(R.id.hero_poster);
            if (posterView instanceof ImageView) {
                loadImage(activity, (ImageView) posterView, item.optString("poster_url", ""));
            }
            // Set last, so an error earlier in the bind leaves the previous hero item as the one
            // addHeroToMyList would add.
            IxbezaState.heroItem = item;
        } catch (Throwable ignored) {}
    }

    /**
     * Walks all twelve slots whatever the array length. A slot shows only when its entry is an
     * object with a non-empty poster_url. Slots past the end, non-object entries and entries
     * without a poster are set GONE, so an array of 7 items leaves cards 8 to 12 hidden. Missing
     * card views are skipped.
     */
    private static void bindTrending(Activity activity, JSONArray movies) {
        try {
            int[] cardIds = TRENDING_CARD_IDS;
            int[] posterIds = TRENDING_POSTER_IDS;
            int len = movies.length();
            for (int i = 0; i < cardIds.length; i++) {
                View card = activity.findViewById(cardIds[i]);
                if (card == null) continue;
                boolean show = false;
                if (i < len) {
                    JSONObject item = movies.optJSONObject(i);
                    if (item != null) {
                        String url = item.optString("poster_url");
                        if (url != null && url.length() > 0) {
                            show = true;
                            card.setVisibility(View.VISIBLE);
                            // The item rides on the card as its tag, so click handling elsewhere
                            // can read it back from the view.
                            card.setTag(item);
                            View posterView = activity.findViewById(posterIds[i]);
                            if (posterView instanceof ImageView) {
                                loadImage(activity, (ImageView) posterView, url);
                            }
                        }
                    }
                }
                if (!show) card.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Shows the stored login's expiry date as formatted by DateUtils.formatExpiry. Nothing changes
     * when the pill view is absent or no login is stored.
     */
    public static void bindExpiry(Activity activity) {
        if (activity == null) return;
        try {
            View pill = activity.findViewById(R.id.pill_playlist_value);
            if (!(pill instanceof TextView)) return;
            LoginStore store = new LoginStore(activity);
            LoginModel login = store.getLoginModel();
            if (login == null) return;
            String raw = login.getExp_date();
            String formatted = DateUtils.formatExpiry(raw);
            ((TextView) pill).setText(formatted);
        } catch (Throwable ignored) {}
    }

    /**
     * Fills the recently added movie and series rows, reading each from IxbezaState first and
     * otherwise from IxbezaRecent.rowJson, with kind 0 for the movie row and 1 for the series row.
     * The Realm handle is fetched at most once and shared by both lookups. Only non-empty rows are
     * cached, so an empty result is queried again on the next call. The two view all buttons get
     * IxbezaRecentClick with no item and modes 1 and 2.
     */
    public static void bindRecentlyAdded(Activity activity) {
        // Skip screens that have no recently added rows.
        View marker = activity.findViewById(R.id.movie_card_1);
        if (marker == null) return;
        try {
            Realm r = null;
            // Reuse the cached rows when available
            JSONArray movies = IxbezaState.recentMoviesJson;
            if (movies == null) {
                ContentRepository repo = ContentRepository.getInstance();
                r = repo != null ? repo.realm : null;
                movies = IxbezaRecent.rowJson(r, 0);
                if (movies.length() > 0) IxbezaState.recentMoviesJson = movies;
            }
            JSONArray series = IxbezaState.recentSeriesJson;
            if (series == null) {
                if (r == null) {
                    ContentRepository repo = ContentRepository.getInstance();
                    r = repo != null ? repo.realm : null;
                }
                series = IxbezaRecent.rowJson(r, 1);
                if (series.length() > 0) IxbezaState.recentSeriesJson = series;
            }
            bindRecentRow(activity, movies, REC_MOVIE_CARDS, REC_MOVIE_POSTERS, REC_MOVIE_TITLES);
            bindRecentRow(activity, series, REC_SERIES_CARDS, REC_SERIES_POSTERS, REC_SERIES_TITLES);

            View moviesViewAll = activity.findViewById(R.id.movies_view_all_t5);
            if (moviesViewAll != null) moviesViewAll.setOnClickListener(new IxbezaRecentClick(activity, null, 1));
            View seriesViewAll = activity.findViewById(R.id.series_view_all_t5);
            if (seriesViewAll != null) seriesViewAll.setOnClickListener(new IxbezaRecentClick(activity, null, 2));
        } catch (Throwable ignored) {}
    }

    /**
     * Fills one row of cardIds.length slots from items; posterIds and titleIds must be at least
     * that long. A slot needs an item with a non-empty poster_url, otherwise it is hidden and
     * keeps any tag or listener it had. Each shown card gets the item as its tag and an
     * IxbezaRecentClick in mode 0 carrying that item.
     */
    private static void bindRecentRow(Activity activity, JSONArray items, int[] cardIds, int[] posterIds, int[] titleIds) {
        if (items == null || cardIds == null) return;
        try {
            int max = cardIds.length;
            int len = items.length();
            for (int i = 0; i < max; i++) {
                View card = activity.findViewById(cardIds[i]);
                if (card == null) continue;
                JSONObject item = (i < len) ? items.optJSONObject(i) : null;
                String url = null;
                if (item != null) url = item.optString("poster_url");
                if (url == null || url.length() <= 0) {
                    card.setVisibility(View.GONE);
                    continue;
                }
                card.setVisibility(View.VISIBLE);
                card.setTag(item);
                card.setOnClickListener(new IxbezaRecentClick(activity, item, 0));
                View posterView = activity.findViewById(posterIds[i]);
                if (posterView instanceof ImageView) {
                    loadImage(activity, (ImageView) posterView, url);
                }
                View titleView = activity.findViewById(titleIds[i]);
                if (titleView instanceof TextView && item != null) {
                    ((TextView) titleView).setText(item.optString("item_name"));
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the first resume row only when the last recorded launch was a series and that row
     * has a positive percent and a positive position; otherwise it returns null. bindCwSeries
     * relies on the positive percent to divide by it.
     */
    private static ResumeModel cwSeriesResume(Activity activity) {
        try {
            SharedPreferences sp = activity.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
            if (!"series".equals(sp.getString("cw_last_kind", ""))) return null;
            List<ResumeModel> rows = new LoginStore(activity).getResumeList();
            if (rows == null || rows.isEmpty()) return null;
            ResumeModel top = rows.get(0);
            if (top.getPro() <= 0 || top.getLast_position() <= 0) return null;
            return top;
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Applies movie info cached under Ixbeza_vodinfo_ plus the stream id, stored as the title, a
     * newline, then the poster URL. A value without a newline is all title with no poster, so
     * "Heat" gives title "Heat" and poster "". Returns true on a hit so bindCwMovie skips its
     * background fetch, and false on an empty id, a miss or an error.
     */
    public static boolean applyMovieInfoCached(Activity activity, String sid) {
        if (sid == null || sid.length() <= 0) return false;
        try {
            String cached = activity.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE)
                    .getString("Ixbeza_vodinfo_" + sid, null);
            if (cached == null) return false;
            int nl = cached.indexOf("\n");
            String title = nl < 0 ? cached : cached.substring(0, nl);
            String poster = nl < 0 ? "" : cached.substring(nl + 1);
            applyMovieInfo(activity, title, poster);
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Writes the title into the first meta slot and the poster into the continue poster. Empty
     * values are skipped, so a partial result does not blank what is already shown.
     */
    public static void applyMovieInfo(Activity activity, String title, String poster) {
        if (activity == null) return;
        try {
            if (title != null && title.length() > 0) {
                cwSetText(activity, R.id.continue_meta_a, title);
                cwShow(activity, R.id.continue_meta_dot);
            }
            if (poster != null && poster.length() > 0) {
                View pv = activity.findViewById(R.id.continue_poster);
                if (pv != null && pv instanceof ImageView)
                    loadImage(activity, (ImageView) pv, poster);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Sets the text, with null becoming empty, and makes the view visible. The bind paths hide the
     * slots they do not use, so a later bind must bring them back.
     */
    private static void cwSetText(Activity activity, int id, CharSequence text) {
        if (activity == null) return;
        View v = activity.findViewById(id);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text != null ? text : "");
            v.setVisibility(View.VISIBLE);
        }
    }

    private static void cwShow(Activity activity, int id) {
        if (activity == null) return;
        View v = activity.findViewById(id);
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden slot gives its space to its neighbors.
     */
    private static void cwHide(Activity activity, int id) {
        if (activity == null) return;
        View v = activity.findViewById(id);
        if (v != null) v.setVisibility(View.GONE);
    }

    /**
     * Formats a duration as hours and minutes, dropping seconds and leaving out hours when they
     * are zero. 5,400,000 ms gives h=1 and m=30, "1h 30m"; 2,700,000 ms gives "45m". Negative
     * input returns an empty string.
     */
    private static String formatHm(long millis) {
        if (millis < 0) return "";
        long h = millis / 3600000L;
        long m = (millis % 3600000L) / 60000L;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append((int) h).append("h ");
        sb.append((int) m).append("m");
        return sb.toString();
    }

    /**
     * Picks the recent channel with the largest recent_pos. The comparison is strict and starts at
     * 0, so a tie keeps the earlier row, and a set whose positions are all 0 or below yields null.
     */
    private static EPGChannel pickRecentLive(Realm r) {
        try {
            if (r == null) return null;
            RealmResults<EPGChannel> rows = r.where(EPGChannel.class).equalTo("is_recent", Boolean.TRUE).findAll();
            if (rows == null) return null;
            int n = rows.size();
            EPGChannel best = null;
            long bestPos = 0L;
            for (int i = 0; i < n; i++) {
                EPGChannel it = rows.get(i);
                if (it == null) continue;
                long p = it.getRecent_pos();
                if (p > bestPos) { bestPos = p; best = it; }
            }
            return best;
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Picks the recent movie with the largest recent_mil, keeping the earlier row on a tie. When
     * rows exist but none has a positive value, the last row of the results is returned instead.
     */
    private static MovieModel pickRecentMovie(Realm r) {
        try {
            if (r == null) return null;
            RealmResults<MovieModel> rows = r.where(MovieModel.class).equalTo("is_recent", Boolean.TRUE).findAll();
            if (rows == null) return null;
            int n = rows.size();
            MovieModel best = null;
            long bestMil = 0L;
            for (int i = 0; i < n; i++) {
                MovieModel it = rows.get(i);
                if (it == null) continue;
                long m = it.getRecent_mil();
                if (m > bestMil) { bestMil = m; best = it; }
            }
            if (best == null && n > 0) {
                MovieModel tail = rows.get(n - 1);
                if (tail != null) best = tail;
            }
            return best;
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Returns the first series flagged recent in query order, with no ranking among them.
     */
    private static SeriesModel pickRecentSeries(Realm r) {
        try {
            if (r == null) return null;
            return r.where(SeriesModel.class).equalTo("is_recent", Boolean.TRUE).findFirst();
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Builds a detached MovieModel from a cache item's movie_stream_id, movie_name and
     * movie_category_name, setting only those three fields. An item without a stream id gives
     * null.
     */
    private static MovieModel movieFromCacheItem(JSONObject json) {
        if (json == null) return null;
        try {
            String sid = json.optString("movie_stream_id", "");
            if (sid.length() <= 0) return null;
            MovieModel m = new MovieModel();
            m.setStream_id(sid);
            m.setName(json.optString("movie_name", ""));
            m.setCategory_name(json.optString("movie_category_name", ""));
            return m;
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Shows a live channel in the continue watching panel: its name and cleaned category, a red
     * LIVE pill where the time left goes, the channel icon fitted inside the poster, and no
     * progress bar. IxbezaState.cwItem is set before any view changes. EPG text is left to an
     * IxbezaEpg daemon thread, started last with the raw stream and category ids.
     */
    private static void bindCwLive(Activity activity, View panel, EPGChannel channel) {
        try {
            String name = channel.getName();
            if (name == null) name = "";
            String sid = channel.getStream_id();
            if (sid == null) sid = "";
            String cat = cleanCategoryName(channel.getCategory_name());
            String icon = channel.getStream_icon();
            if (icon == null) icon = "";

            // Mirrors what is shown in the panel, so the panel's click handling can read kind and
            // id from IxbezaState.
            org.json.JSONObject cwObj = new org.json.JSONObject();
            cwObj.put("kind", "live");
            cwObj.put("item_name", name);
            cwObj.put("item_id", sid);
            cwObj.put("item_category_name", cat);
            cwObj.put("poster_url", icon);
            IxbezaState.cwItem = cwObj;

            panel.setVisibility(View.VISIBLE);
            cwSetText(activity, R.id.continue_item_title, name);
            if (cat.length() <= 0) cwHide(activity, R.id.continue_meta_a);
            else cwSetText(activity, R.id.continue_meta_a, cat);
            cwHide(activity, R.id.continue_meta_b);
            cwHide(activity, R.id.continue_meta_dot);
            cwHide(activity, R.id.continue_meta_c);
            cwHide(activity, R.id.continue_meta_dot2);
            cwSetText(activity, R.id.continue_time_left, "LIVE");

            View live = activity.findViewById(R.id.continue_time_left);
            if (live != null && live instanceof TextView) {
                TextView tv = (TextView) live;
                tv.setBackgroundResource(R.drawable.bg_live_pill_red);
                tv.setTextColor(0xFFFF3B5C);
                // Padding is given in dp and scaled to pixels: at density 2.0, 12dp gives 24 px
                // horizontally and 3dp gives 6 px vertically.
                float d = activity.getResources().getDisplayMetrics().density;
                int h = (int) (12f * d);
                int v = (int) (3f * d);
                tv.setPadding(h, v, h, v);
            }

            View poster = activity.findViewById(R.id.continue_poster);
            if (poster != null && poster instanceof ImageView) {
                ((ImageView) poster).setScaleType(ImageView.ScaleType.FIT_CENTER);
                loadImage(activity, (ImageView) poster, icon);
            }

            cwHide(activity, R.id.continue_progress_fill);
            cwHide(activity, R.id.continue_progress_track);

            IxbezaEpg epgRunnable = new IxbezaEpg(activity, channel.getStream_id(), channel.getCategory_id());
            Thread epgThread = new Thread(epgRunnable);
            epgThread.setName("IxbezaEpg");
            // Daemon, so the thread does not keep the process alive when the app exits.
            epgThread.setDaemon(true);
            epgThread.start();
        } catch (Throwable ignored) {}
    }

    /**
     * Shows a movie in the panel with its category, year, estimated total runtime and time left, a
     * progress bar and its art. When movie info is cached, applyMovieInfoCached writes the cached
     * title into the first meta slot and the cached poster over the model icon. On a miss, an
     * IxbezaCwArt daemon thread is started with the stream id.
     */
    private static void bindCwMovie(Activity activity, View panel, MovieModel vod) {
        try {
            String name = vod.getName();
            if (name == null) name = "";
            String sid = vod.getStream_id();
            if (sid == null) sid = "";
            String cat = cleanCategoryName(vod.getCategory_name());
            String icon = vod.getStream_icon();
            if (icon == null) icon = "";

            int percent = vod.getPro();

            org.json.JSONObject cwObj = new org.json.JSONObject();
            cwObj.put("kind", "movie");
            cwObj.put("item_name", name);
            cwObj.put("item_id", sid);
            cwObj.put("item_category_name", cat);
            cwObj.put("poster_url", icon);
            IxbezaState.cwItem = cwObj;

            panel.setVisibility(View.VISIBLE);
            cwSetText(activity, R.id.continue_item_title, name);

            if (cat.length() <= 0) {
                cwHide(activity, R.id.continue_meta_a);
                cwHide(activity, R.id.continue_meta_dot);
            } else {
                cwSetText(activity, R.id.continue_meta_a, cat);
                cwShow(activity, R.id.continue_meta_dot);
            }

            String year = null;
            try {
                // The year is the first standalone four-digit number from 1900 to 2039 in the
                // name, so "Dune (2021)" gives "2021". Without one, the year slot and the first
                // dot are hidden, even when a category is shown.
                Matcher matcher = Pattern.compile("\\b(19\\d{2}|20[0-3]\\d)\\b").matcher(name);
                if (matcher.find()) year = matcher.group();
            } catch (Throwable ignored) {}
            if (year == null) {
                cwHide(activity, R.id.continue_meta_b);
                cwHide(activity, R.id.continue_meta_dot);
            } else {
                cwSetText(activity, R.id.continue_meta_b, year);
            }

            long savedPos = vod.getTime();
            if (percent > 0) {
                // Total length is estimated from the position and the percent. A saved 1,800,000
                // ms at 25 percent gives 7,200,000 ms total, shown as "2h 0m", and 5,400,000 ms
                // left, shown as "1h 30m".
                long totalMs = savedPos * 100L / percent;
                long remMs   = totalMs - savedPos;
                String totalStr = formatHm(totalMs);
                String remStr   = formatHm(remMs);
                cwSetText(activity, R.id.continue_meta_c, totalStr);
                cwShow(activity, R.id.continue_meta_dot2);
                cwSetText(activity, R.id.continue_time_left, remStr + " left");
            } else {
                cwHide(activity, R.id.continue_meta_c);
                cwHide(activity, R.id.continue_meta_dot2);
                // With no positive percent there is nothing to divide by, so only the percent is
                // shown, for example "0% watched".
                cwSetText(activity, R.id.continue_time_left, percent + "% watched");
            }

            View poster = activity.findViewById(R.id.continue_poster);
            if (poster != null && poster instanceof ImageView) {
                loadImage(activity, (ImageView) poster, icon);
            }

            String streamSid = vod.getStream_id();
            // A null stream id skips both the cache lookup and the background fetch.
            if (streamSid != null && !applyMovieInfoCached(activity, streamSid)) {
                Thread t = new Thread(new IxbezaCwArt(activity, streamSid));
                t.setDaemon(true);
                t.start();
            }

            View fill  = activity.findViewById(R.id.continue_progress_fill);
            View track = activity.findViewById(R.id.continue_progress_track);
            if (fill != null && track != null) {
                fill.setVisibility(View.VISIBLE);
                track.setVisibility(View.VISIBLE);
                // Posted to the track's queue, so IxbezaCwProgress runs after the current UI work
                // rather than inside this bind.
                track.post(new IxbezaCwProgress(fill, track, percent));
            }
        } catch (Throwable ignored) {}
    }

           /**
            * Shows a series in the panel. A non-empty genre replaces the category in the first
            * meta slot, and the year comes from the release date. With a resume row from
            * cwSeriesResume, the title gains season and episode, and the time and progress use the
            * movie estimate. Without one, the time left slot shows the season and episode and the
            * progress bar is hidden.
            */
           private static void bindCwSeries(Activity activity, View panel, SeriesModel series) {
               try {
                   String name = series.getName();
                   if (name == null) name = "";
                   String sid = series.getSeries_id();
                   if (sid == null) sid = "";
                   String cat = cleanCategoryName(series.getCategory_name());
                   String icon = series.getStream_icon();
                   if (icon == null) icon = "";
                   String releaseDate = series.getReleaseDate();
                   int sPos = series.getSeason_pos();
                   int ePos = series.getEpisode_pos();

                   org.json.JSONObject cwObj = new org.json.JSONObject();
                   cwObj.put("item_name", name);
                   cwObj.put("kind", "series");
                   cwObj.put("item_id", sid);
                   cwObj.put("item_category_name", cat);
                   cwObj.put("poster_url", icon);
                   IxbezaState.cwItem = cwObj;

                   panel.setVisibility(View.VISIBLE);
                   cwSetText(activity, R.id.continue_item_title, series.getName() == null ? "" : series.getName());
                   String genre = series.getGenre();
                   if (genre != null && genre.length() > 0) {
                       cat = cleanCategoryName(genre);
                   }
                   if (cat.length() <= 0) {
                       cwHide(activity, R.id.continue_meta_a);
                       cwHide(activity, R.id.continue_meta_dot);
                 } else {
                     cwSetText(activity, R.id.continue_meta_a, cat);
                     cwShow(activity, R.id.continue_meta_dot);
                 }
                 // Takes the first four characters as the year, so "2019-04-14" gives "2019".
                 // Shorter strings hide the year slot and the first dot.
                 String year = (releaseDate != null && releaseDate.length() >= 4) ? releaseDate.substring(0, 4) : null;
                 if (year == null) {
                     cwHide(activity, R.id.continue_meta_b);
                     cwHide(activity, R.id.continue_meta_dot);
                 } else {
                     cwSetText(activity, R.id.continue_meta_b, year);
                 }
                 ResumeModel resume = cwSeriesResume(activity);
                 if (resume != null) {
                     // Season and episode positions are zero-based, so sPos 0 and ePos 2 show as
                     // "S1 E3".
                     cwSetText(activity, R.id.continue_item_title, (series.getName() == null ? "" : series.getName()) + " · S" + (sPos + 1) + " E" + (ePos + 1));
                     long saved = resume.getLast_position();
                     int percent = resume.getPro();
                     // Same estimate as for movies. cwSeriesResume ensures percent is positive, so
                     // the division is safe.
                     long totalMs = saved * 100L / percent;
                     cwSetText(activity, R.id.continue_meta_c, formatHm(totalMs));
                     cwShow(activity, R.id.continue_meta_dot2);
                     String remStr = formatHm(totalMs - saved);
                     cwSetText(activity, R.id.continue_time_left, remStr + " left");
                     View fill = activity.findViewById(R.id.continue_progress_fill);
                     View track = activity.findViewById(R.id.continue_progress_track);
                     if (fill != null && track != null) {
                         fill.setVisibility(View.VISIBLE);
                         track.setVisibility(View.VISIBLE);
                         // Uses the resume row's percent, not the series model, for the bar width.
                         track.post(new IxbezaCwProgress(fill, track, percent));
                     }
                 } else {
                     cwSetText(activity, R.id.continue_item_title, series.getName() == null ? "" : series.getName());
                     cwHide(activity, R.id.continue_meta_c);
                     cwHide(activity, R.id.continue_meta_dot2);
                     cwSetText(activity, R.id.continue_time_left, "S" + (sPos + 1) + " • E" + (ePos + 1));
                     cwHide(activity, R.id.continue_progress_fill);
                     cwHide(activity, R.id.continue_progress_track);
                 }
                 View poster = activity.findViewById(R.id.continue_poster);
                 if (poster != null && poster instanceof ImageView) {
                     loadImage(activity, (ImageView) poster, icon);
                 }
             } catch (Throwable ignored) {}
        }

    /**
     * Records the last launched item so bindContinueWatching can show it ahead of the recent
     * flags. There, kind is matched against "movie", "series" and "live", and sid is matched
     * against the stream id, or against the name for series. A null argument records nothing.
     */
    public static void recordCwLaunch(Context context, String kind, String sid) {
        if (context == null || kind == null || sid == null) return;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString("cw_last_kind", kind);
            e.putString("cw_last_id", sid);
            e.putLong("cw_last_at", System.currentTimeMillis());
            e.apply();
        } catch (Throwable ignored) {}
    }

    /**
     * Chooses one item for the continue watching panel. The launch recorded by recordCwLaunch wins
     * when its row still exists in Realm; otherwise a recent movie, then a recent series, then a
     * recent channel is used. When Realm is unavailable or nothing matches, a placeholder with
     * every meta slot hidden is shown and IxbezaState.cwItem is cleared. An error while binding is
     * logged, and the panel is left as it was.
     */
    public static void bindContinueWatching(Activity activity) {
        if (activity == null) return;
        View panel = activity.findViewById(R.id.continue_panel);
        if (panel == null) return;
        try {
            ContentRepository repo = ContentRepository.getInstance();
            Realm r = repo != null ? repo.realm : null;
            if (r != null) {
                SharedPreferences sp = activity.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
                if (sp != null) {
                    String kind = sp.getString("cw_last_kind", null);
                    String sid = sp.getString("cw_last_id", null);
                    if (kind != null && sid != null && kind.length() > 0 && sid.length() > 0) {
                        if (kind.equals("movie")) {
                            MovieModel m = r.where(MovieModel.class).equalTo("stream_id", sid).findFirst();
                            if (m != null) { bindCwMovie(activity, panel, m); return; }
                        } else if (kind.equals("series")) {
                            // Series rows are found by matching the stored id against the name
                            // column.
                            SeriesModel s = r.where(SeriesModel.class).equalTo("name", sid).findFirst();
                            if (s != null) { bindCwSeries(activity, panel, s); return; }
                        } else if (kind.equals("live")) {
                            EPGChannel ch = r.where(EPGChannel.class).equalTo("stream_id", sid).findFirst();
                            if (ch != null) { bindCwLive(activity, panel, ch); return; }
                        }
                    }
                }
                MovieModel vod = pickRecentMovie(r);
                EPGChannel ch = pickRecentLive(r);
                SeriesModel seriesModel = pickRecentSeries(r);
                if (vod != null) vod.getRecent_mil();
                if (ch != null) ch.getRecent_pos();
                if (vod != null) { bindCwMovie(activity, panel, vod); return; }
                if (seriesModel != null) { bindCwSeries(activity, panel, seriesModel); return; }
                if (ch != null) { bindCwLive(activity, panel, ch); return; }
            }
        } catch (Throwable t) {
            Log.w("IxbezaHomeBinder", "cw_bind_err", t);
            return;
        }
        // Reached when no branch above returned, including when Realm is null. Clearing cwItem
        // keeps the panel's click handling from acting on a stale item.
        IxbezaState.cwItem = null;
        panel.setVisibility(View.VISIBLE);
        cwSetText(activity, R.id.continue_item_title, "No watch history yet");
        cwHide(activity, R.id.continue_meta_a);
        cwHide(activity, R.id.continue_meta_dot);
        cwHide(activity, R.id.continue_meta_b);
        cwHide(activity, R.id.continue_meta_dot2);
        cwHide(activity, R.id.continue_meta_c);
        cwHide(activity, R.id.continue_time_left);
        cwHide(activity, R.id.continue_progress_fill);
        cwHide(activity, R.id.continue_progress_track);
        View poster = activity.findViewById(R.id.continue_poster);
        if (poster != null && poster instanceof ImageView) {
            ((ImageView) poster).setImageDrawable(null);
        }
    }

    /**
     * Adds the current hero item to favorites by its item_name: as a series when kind is "series",
     * otherwise as a movie. An item without item_name is skipped, even if it has a title. The
     * toast appears right after the request, without waiting for IxbezaFavCb.
     */
    public static void addHeroToMyList(Activity activity) {
        if (activity == null) return;
        JSONObject item = IxbezaState.heroItem;
        if (item == null) return;
        try {
            String name = item.optString("item_name");
            if (name.length() <= 0) return;
            String kind = item.optString("kind");
            ContentRepository repo = ContentRepository.getInstance();
            if (repo == null) return;
            IxbezaFavCb cb = new IxbezaFavCb();
            if (kind.equals("series")) {
                repo.setSeriesFavorite(name, true, cb);
            } else {
                repo.setMovieFavorite(name, true, cb);
            }
            Toast.makeText(activity, "Added to My List", Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {}
    }

    // Strip leading/trailing punctuation/whitespace and trim
    private static String cleanCategoryName(String value) {
        if (value == null) return "";
        try {
            // For example, "|| Drama -" gives "Drama". \p{Punct} covers only ASCII punctuation, so
            // other symbols at the ends remain.
            return value.replaceAll("^[\\s\\p{Punct}]+", "").replaceAll("[\\s\\p{Punct}]+$", "").trim();
        } catch (Throwable ignored) {}
        return "";
    }

    /**
     * Detects a playlist switch by comparing LoginStore's id with the one saved in the cache file.
     * On a change it clears the whole file, including the matched JSON, launch records and cached
     * movie info, and saves the new id. It then drops every in-memory cache in IxbezaState and
     * starts an IxbezaHomeRefresh daemon thread. The saved default is empty, so the first run with
     * any non-empty id counts as a change.
     */
    public static void checkPlaylistChange(Activity activity) {
        if (activity == null) return;
        try {
            LoginStore loginStore = new LoginStore(activity);
            String currentId = loginStore.getPlaylistId();
            if (currentId == null) return;
            SharedPreferences sp = activity.getSharedPreferences(PREFS_CACHE, Context.MODE_PRIVATE);
            String savedId = sp.getString("Ixbeza_pl_id", "");
            if (!savedId.equals(currentId)) {
                SharedPreferences.Editor ed = sp.edit();
                // clear and the new id go into the same apply, so the file is never left empty of
                // the id it now belongs to.
                ed.clear();
                ed.putString("Ixbeza_pl_id", currentId);
                ed.apply();
                IxbezaState.recentMoviesJson = null;
                IxbezaState.recentSeriesJson = null;
                IxbezaState.cachedMovieIndexMap = null;
                IxbezaState.cachedMovieIndexMapWithYear = null;
                IxbezaState.cachedMovieTmdbMap = null;
                IxbezaState.cachedSeriesIndexMap = null;
                IxbezaState.cachedSeriesIndexMapWithYear = null;
                IxbezaState.cachedSeriesTmdbMap = null;
                IxbezaState.cachedMovieIndexNames = null;
                IxbezaState.cachedMovieIndexRefs = null;
                IxbezaState.heroItem = null;
                IxbezaState.cwItem = null;
                IxbezaState.homeNeedsRefresh = true;
                Thread t = new Thread(new IxbezaHomeRefresh(activity, 0));
                t.setDaemon(true);
                t.start();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Starts one background home refresh when the hero array is null or empty. homeRefreshing is
     * set before the thread starts, so repeated calls do not launch a second one.
     */
    public static void refreshHomeIfEmpty(Activity activity) {
        if (activity == null) return;
        if (IxbezaState.homeRefreshing) return;
        JSONArray arr = heroResults;
        if (arr != null && arr.length() > 0) return;
        try {
            IxbezaState.homeRefreshing = true;
            IxbezaHomeRefresh task = new IxbezaHomeRefresh(activity, 0);
            Thread t = new Thread(task);
            t.setName("IxbezaHomeRefresh");
            t.setDaemon(true);
            t.start();
        } catch (Throwable ignored) {
            // Reset here only when starting the thread fails; otherwise the flag stays set after
            // this method returns.
            IxbezaState.homeRefreshing = false;
        }
    }

    /**
     * Cancels everything queued on the previous handler so only one rotation chain runs. It then
     * schedules IxbezaHeroRotator on a new main-looper handler after 7.5 seconds.
     */
    private static void startHeroRotation(Activity activity) {
        try {
            if (heroHandler != null) {
                heroHandler.removeCallbacksAndMessages(null);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            heroHandler = handler;
            handler.postDelayed(new IxbezaHeroRotator(activity, handler), 7500L);
        } catch (Throwable ignored) {}
    }

    /**
     * Five dots, for indexes 0 to 4: the dot at index is fully opaque and the others are at 0.4.
     * An index of 5 or more dims all of them.
     */
    private static void updateHeroDots(Activity activity, int index) {
        try {
            int[] dotIds = {
                    R.id.hero_dot_1, R.id.hero_dot_2, R.id.hero_dot_3,
                    R.id.hero_dot_4, R.id.hero_dot_5
            };
            for (int i = 0; i < dotIds.length; i++) {
                View dot = activity.findViewById(dotIds[i]);
                if (dot != null) {
                    dot.setAlpha(i == index ? 1.0f : 0.4f);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Leaves matching the TMDB results to TmdbHomeFallback; bindToActivity caches whatever
     * non-null string it returns.
     */
    private static String buildMatchedJson(JSONArray results) {
        if (results == null) return null;
        return TmdbHomeFallback.build(results);
    }

    /**
     * Loads the trimmed URL into the view with Glide. A null or empty URL does nothing, so the
     * previous image stays.
     */
    private static void loadImage(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) return;
        if (url == null || url.length() <= 0) return;
        try {
            Glide.with(context).load(url.trim()).into(imageView);
        } catch (Throwable ignored) {}
    }

    /**
     * Maps a genre id to a label; an id not listed gives an empty string, which bindHero shows as
     * a blank genre.
     */
    private static String genreName(int id) {
        switch (id) {
            case 28: return "Action";
            case 12: return "Adventure";
            case 16: return "Animation";
            case 35: return "Comedy";
            case 80: return "Crime";
            case 99: return "Documentary";
            case 18: return "Drama";
            case 10751: return "Family";
            case 14: return "Fantasy";
            case 36: return "History";
            case 27: return "Horror";
            case 10410: return "Music";
            case 9648: return "Mystery";
            case 10749: return "Romance";
            case 870: return "Sci-Fi";
            case 10770: return "TV Movie";
            case 53: return "Thriller";
            case 10752: return "War";
            case 37: return "Western";
            case 10759: return "Action & Adventure";
            case 10762: return "Kids";
            case 10763: return "News";
            case 10764: return "Reality";
            case 10765: return "Sci-Fi & Fantasy";
            case 10766: return "Soap";
            case 10767: return "Talk";
            case 10768: return "War & Politics";
            default: return "";
        }
    }
}
