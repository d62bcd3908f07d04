/*
 * Returns the model's notification title or content, or the caller's fallback when the model is
 * null or the text is null or empty; text made only of spaces is returned unchanged.
 */
package com.vallavel;

import com.ixbeza.iboultraplus.models.AppInfoModel;

public class PanelText {

    public static String title(AppInfoModel model, String fallback) {
        if (model == null) return fallback;

        String value = model.getNoti_title();
        if (value == null || value.isEmpty()) return fallback;

        return value;
    }

    public static String content(AppInfoModel model, String fallback) {
        if (model == null) return fallback;

        String value = model.getNoti_content();
        if (value == null || value.isEmpty()) return fallback;

        return value;
    }
}
