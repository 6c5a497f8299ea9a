// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public abstract class CommandSender {
    public final List<String> received = new ArrayList<>();

    public abstract String getName();

    public abstract boolean isOp();

    public abstract boolean hasPermission(String permission);

    /**
     * Here messages are only recorded in received and printed without colour codes, never
     * delivered to a client.
     */
    public void sendMessage(String message) {
        if (message != null) {
            record("", message);
        }
    }

    protected String tag() {
        return getName();
    }

    public void record(String kind, String text) {
        String line = "[" + tag() + (kind.isEmpty() ? "" : " " + kind) + "] " + text;
        received.add(line);
        System.out.println(ChatColor.stripColor(line));
    }
}
