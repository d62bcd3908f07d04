package app.ui;

import com.ixbeza.iboultraplus.models.EPGChannel;

import app.events.ItemToggleListener;
import app.functions.TriCallback;

import java.util.Collections;

/**
 * Keeps the picker's selected channel names in step with item toggles and updates the count and
 * visible panels.
 */
public final class ChannelSelectionListener implements TriCallback, ItemToggleListener {
    public final ChannelPickerFragment owner;

    public ChannelSelectionListener(ChannelPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemToggled(Object first, Object second, Object third) {
        ChannelPickerFragment channelPickerFragment = this.owner;
        EPGChannel channel = (EPGChannel) first;
        // Third argument tells whether the channel was already selected
        Boolean wasSelected = (Boolean) third;
        // Names are stored without duplicates, and removal clears every copy in case one slipped
        // in.
        if (!wasSelected.booleanValue()) {
            if (!channelPickerFragment.selectedNames.contains(channel.getName())) {
                channelPickerFragment.selectedNames.add(channel.getName());
            }
        } else if (channelPickerFragment.selectedNames.contains(channel.getName())) {
            channelPickerFragment.selectedNames.removeAll(Collections.singletonList(channel.getName()));
        }
        // Values 0 and 8 are View.VISIBLE and View.GONE; the selection panel replaces the default
        // panels whenever at least one name is chosen.
        if (channelPickerFragment.selectedNames.size() > 0) {
            channelPickerFragment.selectionView.setVisibility(0);
            channelPickerFragment.defaultView.setVisibility(8);
            channelPickerFragment.defaultActionView.setVisibility(8);
        } else {
            channelPickerFragment.selectionView.setVisibility(8);
            channelPickerFragment.defaultView.setVisibility(0);
            channelPickerFragment.defaultActionView.setVisibility(0);
        }
        channelPickerFragment.channelAdapter.setSelectedNames(channelPickerFragment.selectedNames);
        // The count is shown against a fixed 300, though this method does not stop adding past it.
        channelPickerFragment.txtSelectedCount.setText(channelPickerFragment.selectedNames.size() + "/300");
    }
}
