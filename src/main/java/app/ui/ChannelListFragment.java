package app.ui;

import android.content.Context;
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
        // The context given to newInstance is lost if the fragment is recreated, so the fragment's
        // own context stands in.
        if (this.context == null) this.context = requireContext();
        // The default words object is replaced here with the stored word set.
        this.words = AppStorage.getWords(this.context);
        this.txtTitle = (TextView) inflate.findViewById(R.id.txt_title);
        this.recyclerChannels = (RecyclerView) inflate.findViewById(R.id.recyclerChannels);
        this.txtTitle.setText(this.title);
        this.recyclerChannels.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Every row click goes through onChannelClick, so the lock check below always runs first.
        this.recyclerChannels.setAdapter(new LiveActivity.ChannelAdapter(this.channels, this::onChannelClick));
        // Focus goes to the list so the D-pad moves through the channels at once.
        this.recyclerChannels.requestFocus();
        return inflate;
    }

    /**
     * A channel is locked when its category is in the locked live categories and parental
     * control is on.
     */
    public final boolean isLocked(EPGChannel channel) {
        // A null locked list means nothing is locked. The parental setting is read only when the
        // channel's category is in the list.
        return CategoryLists.liveLockedIds != null
                && CategoryLists.liveLockedIds.contains(channel.getCategory_id())
                && new LoginStore(this.context).isParentalLockEnabled();
    }

    public final void onChannelClick(EPGChannel channel) {
        if (isLocked(channel)) {
            // The PIN dialog is given the stored parental PIN. This dialog stays open while the
            // PIN is asked, because of the return below.
            PinDialogFragment pinDialog = PinDialogFragment.newInstance(new LoginStore(this.context).getParentalPin());
            pinDialog.listener = new ChannelLockListener(this, channel);
            pinDialog.show(getParentFragmentManager(), "fragment_lock");
            return;
        }
        // With no listener the choice is dropped, but the dialog still closes.
        if (this.channelListener != null) this.channelListener.onChannelUnlocked(channel);
        dismiss();
    }
}
