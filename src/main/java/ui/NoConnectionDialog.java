package ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.firetvultrap.R;

/**
 * Shown when a playlist fails to load. Retry closes the dialog and asks the listener to load
 * again; Close only closes it.
 */
public class NoConnectionDialog extends DialogFragment implements View.OnClickListener {

    public interface Listener {
        void onRetry();
    }

    public Listener listener;
    public Context context;

    public static NoConnectionDialog newInstance(Context context, String message) {
        NoConnectionDialog dialog = new NoConnectionDialog();
        // Only the message goes into the arguments, which the system keeps across re-creation. The
        // context and listener fields are null in a re-created instance.
        dialog.context = context;
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the layout's own text view carries the message.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_connection, container, false);
        ((TextView) view.findViewById(R.id.txt_no_connection)).setText(requireArguments().getString("message"));
        Button retry = view.findViewById(R.id.btn_retry);
        retry.setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        // Retry takes the initial focus, so the remote's centre key retries without moving first.
        retry.requestFocus();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first, so the dialog is closed before a retried load starts. With
        // no listener set, Retry acts like Close.
        dismiss();
        if (v.getId() == R.id.btn_retry && listener != null) listener.onRetry();
    }
}
