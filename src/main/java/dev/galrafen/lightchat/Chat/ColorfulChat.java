/*
 * Translates color codes that players type in chat, gated by two config switches and two
 * permissions. Legacy & codes are translated first, and then HexColor handles hex codes in the
 * resulting section-sign text. The switches are read once in the constructor and again by reload.
 */
package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ColorfulChat implements Listener {
    private final LightChat plugin;
    private boolean hexColorsEnabled;
    private boolean traditionalColorsEnabled;

    public ColorfulChat(LightChat plugin) {
        this.plugin = plugin;
        loadConfig();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private void loadConfig() {
        // saveDefaultConfig writes config.yml only when it is missing, so the getBoolean calls
        // below read a file that exists.
        plugin.saveDefaultConfig();
        hexColorsEnabled = plugin.getConfig().getBoolean("hex-colors-enabled", true);
        traditionalColorsEnabled = plugin.getConfig().getBoolean("traditional-colors-enabled", true);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        final String message = event.getMessage();
        String processedMessage = message;
        // Both the switch and the permission must hold, and the permission is checked per message.
        if (traditionalColorsEnabled && player.hasPermission("lightchat.color.traditional")) {
            processedMessage = ChatColor.translateAlternateColorCodes('&', processedMessage);
        }
        if (hexColorsEnabled && player.hasPermission("lightchat.color.hex")) {
            // Hex codes only: the § codes it also reads are already translated
            processedMessage = HexColor.translateAlternateColorCodes(ChatColor.COLOR_CHAR, processedMessage);
        }
        // The message is set back even when neither step changed it.
        event.setMessage(processedMessage);
    }

    public void reload() {
        // The plugin config is re-read from disk first; otherwise loadConfig would read the old
        // in-memory values.
        plugin.reloadConfig();
        loadConfig();
    }
}
