/*
 * Asks for a short PIN in a dialog. onCreateView limits the entry field and hands the OK button to
 * SubmitClickListener, which receives this fragment. PinListener names the three outcomes a check
 * can report: accepted, empty and incorrect. ChannelLockListener implements them for locked
 * channels.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.firetvultrap.R;

import app.listeners.SubmitClickListener;

public class PinDialogFragment extends DialogFragment {
    public Button btnOk;
    public EditText etPin;
    /**
     * Public and not set by newInstance, so a caller assigns it after creating the fragment.
     */
    public PinListener listener;
    public String message;

    public interface PinListener {
        void onPinAccepted();

        void onPinEmpty();

        void onPinIncorrect();
    }

    public static PinDialogFragment newInstance(String message) {
        PinDialogFragment fragment = new PinDialogFragment();
        fragment.message = message;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_lock, container, false);
        this.etPin = (EditText) inflate.findViewById(R.id.et_pass);
        this.btnOk = (Button) inflate.findViewById(R.id.btn_ok);
        // LengthFilter cuts typed or pasted text to at most 4 characters. It doesn't require
        // exactly 4, so shorter entries still reach the OK handler.
        this.etPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        this.btnOk.setOnClickListener(new SubmitClickListener(this));
        return inflate;
    }
}
