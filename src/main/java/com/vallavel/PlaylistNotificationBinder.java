/*
 * Fills the activity's notiTitle and notiContent views from the app info. Text is trimmed, and a
 * literal null in any case counts as empty. Both views are shown only when the content is
 * non-empty, and the title alone is hidden when it is empty.
 */
package com.vallavel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.AppInfoModel;

public class PlaylistNotificationBinder {

    public static void bind(Activity activity, AppInfoModel info) {
        if (activity == null) return;

        TextView title = (TextView) activity.findViewById(R.id.notiTitle);
        TextView content = (TextView) activity.findViewById(R.id.notiContent);
        // A layout that lacks either view is left untouched.
        if (title == null || content == null) return;

        String titleText = "";
        String contentText = "";
        if (info != null) {
            titleText = clean(info.getNoti_title());
            contentText = clean(info.getNoti_content());
        }

        if (contentText.length() > 0) {
            if (titleText.length() > 0) {
                title.setText(titleText);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setText("");
                title.setVisibility(View.GONE);
            }
            content.setText(contentText);
            content.setVisibility(View.VISIBLE);
            // Padding and background are reset on both views each time text is shown.
            content.setPadding(0, 0, 0, 0);
            content.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            title.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            title.setPadding(0, 0, 0, 0);
        } else {
            title.setText("");
            content.setText("");
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        }
    }

    /**
     * For example, "  NULL " becomes "" and " Hi " becomes "Hi".
     */
    private static String clean(String value) {
        if (value == null) return "";
        value = value.trim();
        if ("null".equalsIgnoreCase(value)) return "";
        return value;
    }
}
