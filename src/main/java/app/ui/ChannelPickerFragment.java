package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.LiveActivity;
import com.ixbeza.iboultraplus.models.EPGChannel;

import app.functions.TriCallback;
import p2.ContentRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select channel picker. ChannelSelectionListener keeps selectedNames, the counter and
 * the visible panels in step with the toggled rows.
 */
public class ChannelPickerFragment extends DialogFragment implements View.OnClickListener {
    public List<EPGChannel> channels = new ArrayList<>();
    /**
     * The adapter is given this same list object, so the fragment and the rows read one selection.
     */
    public List<String> selectedNames = new ArrayList<>();
    public View selectionView;
    public View defaultView;
    public View defaultActionView;
    public TextView txtSelectedCount;
    public RecyclerView recyclerChannels;
    public ChannelPickerAdapter channelAdapter;

    public static ChannelPickerFragment newInstance(List<EPGChannel> channels, List<String> selectedNames) {
        ChannelPickerFragment fragment = new ChannelPickerFragment();
        fragment.channels = channels;
        // A null selection keeps the empty list. A given list is used as it is, not copied.
        if (selectedNames != null) fragment.selectedNames = selectedNames;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_channel_picker, container, false);
        this.selectionView = inflate.findViewById(R.id.ly_selection);
        this.defaultView = inflate.findViewById(R.id.txt_default);
        this.defaultActionView = inflate.findViewById(R.id.btn_close);
        this.txtSelectedCount = (TextView) inflate.findViewById(R.id.txt_selected_count);
        this.recyclerChannels = (RecyclerView) inflate.findViewById(R.id.recyclerChannels);
        this.channelAdapter = new ChannelPickerAdapter(this.channels, new ChannelSelectionListener(this));
        this.channelAdapter.setSelectedNames(this.selectedNames);
        this.recyclerChannels.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        this.recyclerChannels.setAdapter(this.channelAdapter);
        // The counter shows the selected count over 300, for example 12 selected shows "12/300".
        this.txtSelectedCount.setText(this.selectedNames.size() + "/300");
        // With no selection, the default text and the close button show. With any selection, the
        // selection panel shows instead.
        boolean any = this.selectedNames.size() > 0;
        this.selectionView.setVisibility(any ? View.VISIBLE : View.GONE);
        this.defaultView.setVisibility(any ? View.GONE : View.VISIBLE);
        this.defaultActionView.setVisibility(any ? View.GONE : View.VISIBLE);
        this.defaultActionView.setOnClickListener(this);
        inflate.findViewById(R.id.btn_done).setOnClickListener(this);
        return inflate;
    }

    /** Close only closes; the selection's button adds the chosen channels to the favourites. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            // All flags are set inside one transaction on the repository's Realm. Matching is by
            // name, so every channel with a selected name is marked, duplicates included.
            ContentRepository.getInstance().realm.executeTransaction(r -> {
                for (EPGChannel channel : this.channels) {
                    if (this.selectedNames.contains(channel.getName())) channel.is_favorite = true;
                }
            });
            // Showing the current category again redraws it with the new favourites. This happens
            // only when the host is LiveActivity.
            if (getActivity() instanceof LiveActivity) ((LiveActivity) getActivity()).showCategory(((LiveActivity) getActivity()).selectedCategory);
        }
        // Every click, Done or Close, ends by dismissing the dialog.
        dismiss();
    }

    /**
     * Rows show a check mark for selected names; a click reports (channel, position, wasSelected)
     * to the callback.
     */
    public static final class ChannelPickerAdapter extends LiveActivity.ChannelAdapter {
        public final TriCallback callback;
        public List<String> selectedNames = new ArrayList<>();

        public ChannelPickerAdapter(List<EPGChannel> channels, TriCallback callback) {
            // No listener is given to the base adapter; this class reports rows through its
            // callback in open.
            super(channels, null);
            this.callback = callback;
        }

        public final void setSelectedNames(List<String> names) {
            this.selectedNames = names;
            notifyDataSetChanged();
        }

        @Override
        protected String mark(int position, EPGChannel channel) {
            // Selected names get a check mark, and the rest get empty text.
            return selectedNames.contains(channel.getName()) ? "\u2713" : "";
        }

        @Override
        protected void open(int position) {
            EPGChannel channel = channels.get(position);
            // The third value is the state before the toggle, not after it.
            callback.onItemToggled(channel, position, selectedNames.contains(channel.getName()));
        }
    }
}
