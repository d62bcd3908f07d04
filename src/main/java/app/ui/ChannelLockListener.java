/*
 * Bridges PIN dialog outcomes back to a ChannelListFragment for one locked channel. An empty or
 * wrong PIN shows a short toast in the owner's localized words. An accepted PIN reports the
 * channel to the owner's channelListener and then dismisses the owner.
 */
package app.ui;

import android.widget.Toast;

import com.ixbeza.iboultraplus.models.EPGChannel;

public final class ChannelLockListener implements PinDialogFragment.PinListener {
    public final ChannelListFragment owner;
    public final EPGChannel channel;

    public ChannelLockListener(ChannelListFragment owner, EPGChannel channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final void onPinEmpty() {
        ChannelListFragment fragment = this.owner;
        Toast.makeText(fragment.context, fragment.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPinIncorrect() {
        ChannelListFragment fragment = this.owner;
        Toast.makeText(fragment.context, fragment.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPinAccepted() {
        ChannelListFragment fragment = this.owner;
        fragment.channelListener.onChannelUnlocked(this.channel);
        fragment.dismiss();
    }
}
