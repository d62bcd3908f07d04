/*
 * Presents a dialog that lists strings in a vertical RecyclerView under a given title, with OK and
 * Cancel buttons labelled from the localized words. The factory stores the context, list, current
 * index, title and callback owner directly on the instance. onCreateView reads those fields to
 * build a SortAdapter from the list and index. Item clicks go through ItemClickCallback, and the
 * buttons go through ViewClickListener and ButtonClickListener, each given this fragment.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.WordModels;

import app.adapters.SortAdapter;
import app.listeners.ButtonClickListener;
import app.listeners.ViewClickListener;
import p2.AppStorage;

import java.util.List;

public class ChannelSortFragment extends DialogFragment {
    public SortAdapter adapter;
    public Button btnCancel;
    public Button btnOk;
    public Context context;
    public List<String> groupNames;
    public RecyclerView recyclerGroups;
    public int selectedIndex = 0;
    public String title = "";
    public TextView txtHeader;
    /**
     * Callback target supplied by newInstance; it is null when the fragment is created any other
     * way.
     */
    public SortListener owner = null;
    public WordModels words = new WordModels();

    public interface SortListener {
        void onSelected(int index);
    }

    /**
     * Assigns the values directly on the instance rather than through an arguments Bundle. The
     * context must be non-null, because onCreateView loads the words from it.
     */
    public static ChannelSortFragment newInstance(Context context, List<String> list, int index, String title, SortListener owner) {
        ChannelSortFragment fragment = new ChannelSortFragment();
        fragment.context = context;
        fragment.groupNames = list;
        fragment.selectedIndex = index;
        fragment.owner = owner;
        fragment.title = title;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_live_sort, container, false);
        // Uses the context stored by newInstance, not the host's context.
        this.words = AppStorage.getWords(this.context);
        this.btnOk = (Button) inflate.findViewById(R.id.btn_ok);
        this.btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        this.txtHeader = (TextView) inflate.findViewById(R.id.txt_header);
        this.recyclerGroups = (RecyclerView) inflate.findViewById(R.id.recyclerGroups);
        this.btnOk.setText(this.words.getOk());
        this.btnCancel.setText(this.words.getCancel());
        this.txtHeader.setText(this.title);
        requireContext();
        ItemClickCallback callback = new ItemClickCallback(this, 2);
        this.adapter = new SortAdapter(this.groupNames, this.selectedIndex, callback);
        Context ctx = requireContext();
        this.recyclerGroups.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false));
        this.recyclerGroups.setAdapter(this.adapter);
        // Brings the row at the current index on screen and gives the list focus, so key
        // navigation starts inside it.
        this.recyclerGroups.scrollToPosition(this.selectedIndex);
        this.recyclerGroups.requestFocus();
        this.btnOk.setOnClickListener(new ViewClickListener(this, 11));
        this.btnCancel.setOnClickListener(new ButtonClickListener(this, 9));
        return inflate;
    }
}
