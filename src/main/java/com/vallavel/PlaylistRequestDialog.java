/*
 * Builds, in code, a dialog where the user types a playlist name and sends it to the back end.
 * show lays out the title, the name field and the Send and Cancel buttons, then focuses the field
 * and opens the keyboard. SendView checks the text and starts a Submit thread. Submit posts the
 * name with the device MAC, reports the result through ToastRun on the main looper and, on
 * success, starts PlaylistRequestPoller to wait for the answer. Send performs the same submission
 * as a DialogInterface button listener.
 */
package com.vallavel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbeza.firetvultrap.R;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

public class PlaylistRequestDialog {

    /**
     * Click handler for the Send button; it holds the dialog so it can close it after a valid
     * submit.
     */
    public static class SendView implements View.OnClickListener {
        public final Context context;
        public final EditText input;
        public final Dialog dialog;

        public SendView(Context context, EditText input, Dialog dialog) {
            this.context = context;
            this.input = input;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The text is trimmed, so a name made only of spaces counts as empty.
            String value = input.getText().toString().trim();
            if (value.length() > 0) {
                // The network call runs on a new thread, and the dialog closes at once without
                // waiting for the result.
                new Thread(new Submit(context, value)).start();
                if (dialog != null) dialog.dismiss();
            } else {
                // An empty name shows the same text as a failed request and leaves the dialog
                // open.
                Toast.makeText(context, "Request failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class CancelView implements View.OnClickListener {
        public final Dialog dialog;

        public CancelView(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) dialog.dismiss();
        }
    }

    /**
     * Posted to the input so it runs after show has returned. It asks for focus again and requests
     * the soft keyboard, and errors are ignored.
     */
    public static class KeyboardRun implements Runnable {
        public final EditText editText;

        public KeyboardRun(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void run() {
            try {
                if (editText != null) {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // SHOW_IMPLICIT makes this an implicit request, which the system may
                        // decline.
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static void show(Context context) {
        // The dialog has no title bar; its whole look comes from the views built below.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so these paddings and the margins below do not scale with
        // screen density.
        content.setPadding(48, 36, 48, 48);
        content.setBackgroundResource(R.drawable.round_dlg_bg);
        content.setMinimumWidth(UiSize.dp(context, 500));
        content.setMinimumHeight(UiSize.dp(context, 280));

        TextView title = new TextView(context);
        title.setText("Request Playlist");
        title.setTextColor(0xFFFFFFFF);
        // A plain float setTextSize is in scaled pixels.
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, 0, 24);
        content.addView(title, titleParams);

        EditText input = new EditText(context);
        // This id is the target of the buttons' up navigation and of the field's own down link to
        // Send.
        input.setId(R.id.et_name);
        input.setHint("Name");
        input.setSingleLine(true);
        input.setTextColor(0xFFFFFFFF);
        input.setHintTextColor(0xFFCCCCCC);
        input.setTextSize(18);
        input.setBackgroundResource(R.drawable.edit_pin_bg);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.setClickable(true);
        input.setPadding(22, 16, 22, 16);
        // The keyboard shows Done, but no editor action listener is set, so Done does not send.
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiSize.dp(context, 58));
        inputParams.setMargins(0, 0, 0, 24);
        content.addView(input, inputParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        Button send = new Button(context);
        send.setId(R.id.btn_add);
        send.setText("Send");
        send.setAllCaps(false);
        send.setTextColor(0xFFFFFFFF);
        send.setTextSize(16);
        send.setBackgroundResource(R.drawable.home_tile_rounded_bg);
        send.setMinimumWidth(UiSize.dp(context, 140));
        send.setMinimumHeight(UiSize.dp(context, 52));
        send.setFocusable(true);
        send.setClickable(true);
        // For D-pad navigation, right moves to Cancel, left stays on Send, and up returns to the
        // field.
        send.setNextFocusRightId(R.id.btn_cancel);
        send.setNextFocusLeftId(R.id.btn_add);
        send.setNextFocusUpId(R.id.et_name);
        send.setOnClickListener(new SendView(context, input, dialog));

        Button cancel = new Button(context);
        cancel.setId(R.id.btn_cancel);
        cancel.setText("Cancel");
        cancel.setAllCaps(false);
        cancel.setTextColor(0xFFFFFFFF);
        cancel.setTextSize(16);
        cancel.setBackgroundResource(R.drawable.home_tile_rounded_bg);
        cancel.setMinimumWidth(UiSize.dp(context, 140));
        cancel.setMinimumHeight(UiSize.dp(context, 52));
        cancel.setFocusable(true);
        cancel.setClickable(true);
        // This mirrors Send: left moves to Send, right stays on Cancel, and up returns to the
        // field.
        cancel.setNextFocusLeftId(R.id.btn_add);
        cancel.setNextFocusRightId(R.id.btn_cancel);
        cancel.setNextFocusUpId(R.id.et_name);
        cancel.setOnClickListener(new CancelView(dialog));

        input.setNextFocusDownId(R.id.btn_add);

        int buttonHeight = UiSize.dp(context, 52);
        // Width 0 with weight 1 splits the row evenly between the two buttons, and the two
        // 12-pixel margins leave a 24-pixel gap.
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);
        sendParams.setMargins(0, 0, 12, 0);
        buttons.addView(send, sendParams);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);
        cancelParams.setMargins(12, 0, 0, 0);
        buttons.addView(cancel, cancelParams);

        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(buttons, buttonsParams);

        dialog.setContentView(content);
        // Touching outside closes the dialog, just as Cancel does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // The window is 500 dp wide with a transparent background, so only the content's own
            // background drawable shows. ALWAYS_VISIBLE asks for the keyboard whenever the window
            // gets focus.
            window.setLayout(UiSize.dp(context, 500), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Focus is requested now and again in KeyboardRun once the posted task runs.
        input.requestFocus();
        input.post(new KeyboardRun(input));
    }

    /**
     * DialogInterface version of SendView, with the same check and Submit thread; it leaves
     * dismissing to the dialog.
     */
    public static class Send implements DialogInterface.OnClickListener {
        public final Context context;
        public final EditText input;

        public Send(Context context, EditText input) {
            this.context = context;
            this.input = input;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String message = input.getText().toString().trim();

            if (message.length() > 0) {
                new Thread(new Submit(context, message)).start();
            } else {
                Toast.makeText(context, "Request failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on a worker thread, and its result is handed back to the main thread for the toast.
     */
    public static class Submit implements Runnable {
        public final Context context;
        public final String message;

        public Submit(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            // POSTs the device MAC and the requested name to "backend_url"/playlist_request; an empty
            // setting counts as a failure. On success the poller waits for the answer.
            boolean ok = false;
            try {
                LoginStore store = new LoginStore(context);
                String backend = store.sharedPreferences.getString("backend_url", "");
                if (backend != null && backend.length() > 0) {
                    String body = JsonRequest.post(JsonRequest.join(backend, "playlist_request"),
                            "mac", store.getMacAddress(), "name", message);
                    // ok is set only for a non-null body whose JSON status is exactly ok;
                    // malformed JSON throws and is caught, which leaves ok false.
                    ok = body != null && "ok".equals(new JSONObject(body).optString("status"));
                }
            } catch (Throwable ignored) {}
            // Toasts need the main thread, so the result is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new ToastRun(context, ok));
            // This call comes from the worker thread. start records the pending flag, but it
            // begins polling only when the context is a ChangePlaylistActivity.
            if (ok) PlaylistRequestPoller.start(context);
        }
    }

    /**
     * Main-thread task that turns the Submit result into a short toast.
     */
    public static class ToastRun implements Runnable {
        public final Context context;
        public final boolean success;

        public ToastRun(Context context, boolean success) {
            this.context = context;
            this.success = success;
        }

        @Override
        public void run() {
            String message = success ? "Request sent" : "Request failed";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
