package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.iboultraplus.activities.SettingActivity;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;

import io.realm.Realm;
import io.realm.RealmObject;

import p2.ContentRepository;

/**
 * Asks before clearing the recently watched list of one kind: historyType 0 channels, 1 movies,
 * 2 series. Yes unmarks every recent item of that kind in the store.
 */
public class ClearHistoryDialog extends DialogFragment implements DialogInterface.OnClickListener, Realm.Transaction {
    public SettingActivity listener;
    public int historyType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title;
        if (this.historyType == 0) title = this.listener.words.getClear_history_channels();
        else if (this.historyType == 1) title = this.listener.words.getClear_history_movies();
        else title = this.listener.words.getClear_history_series();
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(title + "?")
                .setPositiveButton(this.listener.words.getStr_yes(), this)
                .setNegativeButton(this.listener.words.getNo(), null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ContentRepository repository = ContentRepository.getInstance();
        if (repository != null && repository.realm != null) {
            repository.realm.executeTransaction(this);
        }
        // A launch recorded for the home screen's continue watching goes with its kind's history.
        SharedPreferences cache = requireContext().getSharedPreferences("Ixbeza_cache", Context.MODE_PRIVATE);
        if (new String[]{"live", "movie", "series"}[this.historyType].equals(cache.getString("cw_last_kind", ""))) {
            cache.edit().remove("cw_last_kind").apply();
        }
    }

    @Override
    public void execute(Realm realm) {
        Class<? extends RealmObject> clazz = this.historyType == 0 ? EPGChannel.class
                : this.historyType == 1 ? MovieModel.class : SeriesModel.class;
        for (RealmObject item : realm.where(clazz).equalTo("is_recent", Boolean.TRUE).findAll()) {
            if (item instanceof EPGChannel) ((EPGChannel) item).is_recent = false;
            else if (item instanceof MovieModel) ((MovieModel) item).is_recent = false;
            else if (item instanceof SeriesModel) ((SeriesModel) item).is_recent = false;
        }
    }
}
