// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.command;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CommandMap {
    private final Map<String, Command> known = new TreeMap<>();

    public void register(Command command) {
        known.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    public Map<String, Command> getKnownCommands() {
        return known;
    }
}
