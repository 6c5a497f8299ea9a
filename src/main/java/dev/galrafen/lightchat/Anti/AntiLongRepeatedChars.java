/*
 * Cancels chat messages that contain a run of one character longer than MaxRepeatedChars, and
 * tells the sender why. reloadConfig reads the toggle, the limit and the operator bypass from the
 * main config and caches the formatted warning. onPlayerChat applies them to each message through
 * containsLongRepeatedChars.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.LightChat;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiLongRepeatedChars implements Listener {
    private boolean antiLongRepeatedCharsEnabled;
    private int maxRepeatedChars;
    private boolean opsBypassAntiLongRepeatedChars;
    private String warningMessage;
    private FileConfiguration messages;
    private final LightChat plugin;

    public AntiLongRepeatedChars(LightChat plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    public void reloadConfig() {
        FileConfiguration config = plugin.getConfig();
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        this.antiLongRepeatedCharsEnabled = config.getBoolean("AntiLongRepeatedChars", true);
        // Default 3, so three equal characters in a row pass and a fourth cancels the message; a
        // limit of 1 or lower blocks any two equal adjacent characters.
        this.maxRepeatedChars = config.getInt("MaxRepeatedChars", 3);
        this.opsBypassAntiLongRepeatedChars = config.getBoolean("ops_bypass_anti_long_repeated_chars", true);
        this.warningMessage = plugin.getPrefixManager().formatMessage("antilongrepeatedchars-warning");
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!antiLongRepeatedCharsEnabled) return;
        Player player = event.getPlayer();
        if (opsBypassAntiLongRepeatedChars && player.isOp()) {
            return;
        }
        String message = event.getMessage();
        if (containsLongRepeatedChars(message)) {
            event.setCancelled(true);
            player.sendMessage(warningMessage);
        }
    }

    /**
     * Scans once, tracking the length of the current run. Example with limit 3: "heyyyy" reaches
     * count 4 on the fourth y and returns true, while "heyyy" ends at 3 and returns false.
     * Characters are compared exactly, so "yYyY" never forms a run, and spaces count like any
     * other character.
     */
    private boolean containsLongRepeatedChars(String message) {
        // Needed because charAt(0) would throw on an empty string.
        if (message.isEmpty()) {
            return false;
        }
        char lastChar = message.charAt(0);
        int count = 1;
        for (int i = 1; i < message.length(); i++) {
            char currentChar = message.charAt(i);
            if (currentChar == lastChar) {
                count++;
                if (count > maxRepeatedChars) {
                    return true;
                }
            } else {
                lastChar = currentChar;
                count = 1;
            }
        }
        return false;
    }
}
