/*
 * Removes, in place, every entry whose name equals Demo ignoring case, then returns the same list.
 * Entries with a null name are kept. The list must support iterator removal.
 */
package com.vallavel;

import com.ixbeza.iboultraplus.models.AppInfoModel;

import java.util.Iterator;
import java.util.List;

public class PlaylistFilter {
    public static List removeDemo(List items) {
        if (items == null) {
            return null;
        }
        try {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                AppInfoModel.UrlModel item = (AppInfoModel.UrlModel) iterator.next();
                String name = item.getName();
                if (name != null && name.equalsIgnoreCase("Demo")) {
                    iterator.remove();
                }
            }
            return items;
        } catch (Throwable ignored) {
            return items;
        }
    }
}
