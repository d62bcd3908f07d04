package app.ui;

import android.graphics.Color;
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
        this.txtSelectedCount.setText(this.selectedNames.size() + "/300");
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
            ContentRepository.getInstance().realm.executeTransaction(r -> {
                for (EPGChannel channel : this.channels) {
                    if (this.selectedNames.contains(channel.getName())) channel.is_favorite = true;
                }
            });
            if (getActivity() instanceof LiveActivity) ((LiveActivity) getActivity()).showCategory(((LiveActivity) getActivity()).selectedCategory);
        }
        dismiss();
    }

    /**
     * Rows show a check mark for selected names; a click reports (channel, position, wasSelected)
     * to the callback.
     */
    public static final class ChannelPickerAdapter extends RecyclerView.Adapter<ChannelPickerAdapter.Holder> {
        public final List<EPGChannel> channels;
        public final TriCallback callback;
        public List<String> selectedNames = new ArrayList<>();

        public ChannelPickerAdapter(List<EPGChannel> channels, TriCallback callback) {
            this.channels = channels;
            this.callback = callback;
        }

        public final void setSelectedNames(List<String> names) {
            this.selectedNames = names;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            EPGChannel channel = this.channels.get(position);
            boolean selected = this.selectedNames.contains(channel.getName());
            holder.txtNumber.setText(selected ? "\u2713" : "");
            holder.txtName.setText(channel.getName());
        }

        @Override
        public int getItemCount() {
            return this.channels == null ? 0 : this.channels.size();
        }

        public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
            public TextView txtNumber;
            public TextView txtName;

            public Holder(View itemView) {
                super(itemView);
                this.txtNumber = (TextView) itemView.findViewById(R.id.txt_number);
                this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
                itemView.setOnClickListener(this);
                itemView.setOnFocusChangeListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                EPGChannel channel = channels.get(position);
                callback.onItemToggled(channel, position, selectedNames.contains(channel.getName()));
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
            }
        }
    }
}
