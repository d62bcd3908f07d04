package app.ui;

import android.content.Context;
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
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.WordModels;

import m2.CategoryLists;
import p2.AppStorage;
import p2.LoginStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the channels of one live category. Picking a channel reports it through
 * channelListener; a channel of a locked category asks for the parental PIN first
 * (ChannelLockListener handles the answer).
 */
public class ChannelListFragment extends DialogFragment {
    public Context context;
    public WordModels words = new WordModels();
    public ChannelListener channelListener;
    public List<EPGChannel> channels = new ArrayList<>();
    public String title = "";
    public TextView txtTitle;
    public RecyclerView recyclerChannels;

    public interface ChannelListener {
        void onChannelUnlocked(EPGChannel channel);
    }

    /**
     * Like ChannelSortFragment, the values are kept in fields and are lost if the system
     * recreates the fragment.
     */
    public static ChannelListFragment newInstance(Context context, String title, List<EPGChannel> channels, ChannelListener listener) {
        ChannelListFragment fragment = new ChannelListFragment();
        fragment.context = context;
        fragment.title = title;
        fragment.channels = channels;
        fragment.channelListener = listener;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_channel_list, container, false);
        if (this.context == null) this.context = requireContext();
        this.words = AppStorage.getWords(this.context);
        this.txtTitle = (TextView) inflate.findViewById(R.id.txt_title);
        this.recyclerChannels = (RecyclerView) inflate.findViewById(R.id.recyclerChannels);
        this.txtTitle.setText(this.title);
        this.recyclerChannels.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        this.recyclerChannels.setAdapter(new ChannelAdapter());
        this.recyclerChannels.requestFocus();
        return inflate;
    }

    /**
     * A channel is locked when its category is in the locked live categories and parental
     * control is on.
     */
    public final boolean isLocked(EPGChannel channel) {
        return CategoryLists.liveLockedIds != null
                && CategoryLists.liveLockedIds.contains(channel.getCategory_id())
                && new LoginStore(this.context).isParentalLockEnabled();
    }

    public final void onChannelClick(EPGChannel channel) {
        if (isLocked(channel)) {
            PinDialogFragment pinDialog = PinDialogFragment.newInstance(new LoginStore(this.context).getParentalPin());
            pinDialog.listener = new ChannelLockListener(this, channel);
            pinDialog.show(getParentFragmentManager(), "fragment_lock");
            return;
        }
        if (this.channelListener != null) this.channelListener.onChannelUnlocked(channel);
        dismiss();
    }

    public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            EPGChannel channel = channels.get(position);
            holder.txtNumber.setText(String.valueOf(position + 1));
            holder.txtName.setText(channel.getName());
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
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
                if (position != RecyclerView.NO_POSITION) onChannelClick(channels.get(position));
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus ? Color.parseColor("#1565C0") : Color.TRANSPARENT);
            }
        }
    }
}
