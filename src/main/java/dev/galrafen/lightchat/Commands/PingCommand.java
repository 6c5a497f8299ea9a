/*
 * Tells a player their connection latency, choosing one of four messages from messages.yml by
 * range. onCommand gets the ping from Utils and formats it. Messages are loaded once at
 * construction and checked for the six required keys, and a missing key is only logged.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PingCommand implements CommandExecutor {

    private final LightChat plugin;
    private FileConfiguration messages;

    public PingCommand(LightChat plugin) {
        this.plugin = plugin;
        loadMessages();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', getMessage("player-only")));
            return true;
        }

        Player player = (Player) sender;
        int ping = Utils.getPlayerPing(player);

        // A result of -1 is treated as a failed lookup and reported with ping-error.
        if (ping == -1) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', getMessage("ping-error")));
        } else {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', formatPingMessage(ping)));
        }
        return true;
    }

    private String formatPingMessage(int ping) {
        String message;
        // Bounds are inclusive: 50 is excellent, 51 to 100 good, 101 to 200 medium, and above 200
        // bad. For example, 120 gives ping-medium.
        if (ping <= 50) {
            message = getMessage("ping-excellent");
        } else if (ping <= 100) {
            message = getMessage("ping-good");
        } else if (ping <= 200) {
            message = getMessage("ping-medium");
        } else {
            message = getMessage("ping-bad");
        }
        return message.replace("%ping%", String.valueOf(ping));
    }

    private String getMessage(String key) {
        // A missing key yields visible red text naming the key instead of null, so the replace
        // call in formatPingMessage always has a string.
        return messages.getString(key, "&cMessage not found: " + key);
    }

    private void loadMessages() {
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        this.messages = YamlConfiguration.loadConfiguration(messagesFile);
        // Checking right after loading puts any gaps in the log at construction, not when a player
        // first runs the command.
        verifyMessages();
    }

    private void verifyMessages() {
        String[] requiredMessages = {"player-only", "ping-error", "ping-excellent", "ping-good", "ping-medium", "ping-bad"};
        for (String key : requiredMessages) {
            if (!messages.contains(key)) {
                plugin.getLogger().warning("Missing message in messages.yml: " + key);
            }
        }
    }
}
