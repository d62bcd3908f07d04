package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.firetvultrap.R;

/**
 * Yes/no confirmation dialog. Either button closes it after telling the listener.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    public interface Listener {
        void onYes();
        void onNo();
    }

    public Listener listener;

    public static ConfirmDialog newInstance(String title, String message, String yes, String no) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yes);
        args.putString("no", no);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.txt_confirm_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.txt_confirm_message)).setText(args.getString("message"));
        Button yes = view.findViewById(R.id.btn_yes);
        Button no = view.findViewById(R.id.btn_no);
        yes.setText(args.getString("yes"));
        no.setText(args.getString("no"));
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // No is focused first, so a stray OK press on a remote does not exit.
        no.requestFocus();
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) return;
        if (v.getId() == R.id.btn_yes) listener.onYes();
        else listener.onNo();
    }
}
