/*
 * Keeps a ChannelPickerFragment's list of selected channel names in step with toggles from its
 * list. Each toggle adds or removes the channel's name, then swaps between the selection panel and
 * the default panels, pushes the list to the adapter and refreshes the counter text. All the state
 * lives in the owner's fields; this class holds nothing but the owner.
 */
package app.ui;

import android.view.View;

import com.ixbeza.iboultraplus.models.EPGChannel;

import app.events.ItemToggleListener;
import app.functions.TriCallback;

import java.util.Collections;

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
        if (!wasSelected.booleanValue()) {
            // The contains check keeps each name in the list at most once, and removeAll with a
            // singleton list drops every copy of the name if duplicates were ever added another
            // way.
            if (!channelPickerFragment.selectedNames.contains(channel.getName())) {
                channelPickerFragment.selectedNames.add(channel.getName());
            }
        } else if (channelPickerFragment.selectedNames.contains(channel.getName())) {
            channelPickerFragment.selectedNames.removeAll(Collections.singletonList(channel.getName()));
        }
        // The selection panel replaces the default
        // panels whenever at least one name is chosen.
        if (channelPickerFragment.selectedNames.size() > 0) {
            channelPickerFragment.selectionView.setVisibility(View.VISIBLE);
            channelPickerFragment.defaultView.setVisibility(View.GONE);
            channelPickerFragment.defaultActionView.setVisibility(View.GONE);
        } else {
            channelPickerFragment.selectionView.setVisibility(View.GONE);
            channelPickerFragment.defaultView.setVisibility(View.VISIBLE);
            channelPickerFragment.defaultActionView.setVisibility(View.VISIBLE);
        }
        channelPickerFragment.channelAdapter.setSelectedNames(channelPickerFragment.selectedNames);
        // The counter shows the current size over a fixed 300, so three chosen names give '3/300';
        // this method does not enforce that limit.
        channelPickerFragment.txtSelectedCount.setText(channelPickerFragment.selectedNames.size() + "/300");
    }
}
