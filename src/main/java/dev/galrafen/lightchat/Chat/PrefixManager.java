/*
 * Holds the color-translated plugin prefix from config.yml. It also builds colored messages from
 * messages.yml with %prefix% replaced by that prefix. reload must be called after the plugin
 * config is reloaded for a changed prefix to take effect.
 */
package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;

public class PrefixManager {

    private final LightChat plugin;

    private String prefix;

    public PrefixManager(LightChat plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        final FileConfiguration config = plugin.getConfig();
        // Translated once per reload, so applyPrefix inserts already colored text.
        this.prefix = HexColor.translateAlternateColorCodes('&', config.getString("prefix", "&bʟɪɢʜᴛᴄʜᴀᴛ➜ "));
    }

    public String getPrefix() {
        return prefix;
    }

    public String applyPrefix(String message) {
        // Null or empty input is returned unchanged, so a missing message never reaches replace.
        return message == null || message.isEmpty() ? message : message.replace("%prefix%", this.prefix);
    }

    public String formatMessage(String path) {
        final FileConfiguration messages = plugin.getCustomConfig("messages.yml");
        // A missing path yields an empty string, which passes through the prefix and color steps
        // unchanged.
        final String message = messages.getString(path, "");
        return HexColor.translateAlternateColorCodes('&', applyPrefix(message));
    }

    public List<String> formatMessageList(String path) {
        // Each line gets the prefix and color steps separately; a missing path gives an empty
        // list.
        return plugin.getCustomConfig("messages.yml").getStringList(path).stream()
                .map(line -> HexColor.translateAlternateColorCodes('&', applyPrefix(line)))
                .collect(Collectors.toList());
    }
}
