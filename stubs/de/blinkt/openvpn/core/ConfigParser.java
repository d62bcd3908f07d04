// Stand-in for ics-openvpn's ConfigParser: reads the option lines of an OpenVPN config
// (comments and blank lines skipped) and turns them into a VpnProfile holding the name only.
// A config without options is refused with ConfigParseError.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    private final List<String> options = new ArrayList<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String reason) {
            super(reason);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            options.add(line);
        }
        if (options.isEmpty()) throw new ConfigParseError("No options in the config");
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (options.isEmpty()) throw new ConfigParseError("No config parsed");
        return new VpnProfile("converted Profile");
    }
}
