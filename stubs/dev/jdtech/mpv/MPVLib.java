// Stand-in for libmpv's MPVLib (dev.jdtech.mpv), a native renderer that cannot run on the JVM:
// a plain object that keeps the properties it is given in a map and renders nothing.
// "loadfile" sets "path", "time-pos" 0 and "pause" false; destroy() forgets everything.
package dev.jdtech.mpv;

import android.content.Context;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class MPVLib {
    private final Map<String, Object> properties = new HashMap<>();
    private Surface surface;

    private MPVLib() {
    }

    public static MPVLib create(Context context) {
        return new MPVLib();
    }

    public void init() {
    }

    public void setOptionString(String name, String value) {
        properties.put(name, value);
    }

    public void attachSurface(Surface surface) {
        this.surface = surface;
    }

    public void detachSurface() {
        surface = null;
    }

    public void command(String[] args) {
        // Only loadfile acts here, and time-pos never advances; libmpv also runs other commands
        // such as seek and stop.
        if (args != null && args.length > 1 && "loadfile".equals(args[0])) {
            properties.put("path", args[1]);
            properties.put("time-pos", 0.0);
            properties.put("pause", Boolean.FALSE);
        }
    }

    public void setPropertyDouble(String name, Double value) {
        properties.put(name, value);
    }

    public Double getPropertyDouble(String name) {
        Object value = properties.get(name);
        return value instanceof Double ? (Double) value : null;
    }

    public void setPropertyBoolean(String name, Boolean value) {
        properties.put(name, value);
    }

    public Boolean getPropertyBoolean(String name) {
        Object value = properties.get(name);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public void destroy() {
        properties.clear();
        surface = null;
    }
}
