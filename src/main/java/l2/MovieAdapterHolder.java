package l2;

import com.ixbeza.iboultraplus.models.MovieModel;

import io.realm.RealmResults;

/**
 * What the movie screens' listeners need from the movie grid adapter: replacing its list.
 */
public interface MovieAdapterHolder {
    /**
     * Takes Realm results, the type of list the favourites reload gets back from the repository.
     */
    void setData(RealmResults<MovieModel> movies);
}
