/*
 * Replaces the server's join and quit messages with templates from messages.yml. It fills in
 * %player% and translates & and hex color codes. Switches in config.yml decide whether the line
 * shows in chat, is suppressed there, and whether it also goes to the action bar of the other
 * online players. All settings are read once, in the constructor.
 */
package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.HexColor;

import java.io.File;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class JoinQuitMessage implements Listener {
    private final JavaPlugin plugin;
    private FileConfiguration messages;

    /**
     * When false, both handlers return at once and the server's default messages are kept.
     */
    private boolean enabled;
    private boolean chatEnabled;
    private boolean actionBarEnabled;

    public JoinQuitMessage(JavaPlugin plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!enabled) return;
        final Player player = e.getPlayer();
        final String playerName = player.getName();
        // Reads the already loaded messages.yml on each join, falling back to the built-in
        // template when the key is absent.
        final String joinMessage = messages.getString("join-message", "&8[#caffbd+&8] #90fcab%player%");
        final String formattedJoinMessage = HexColor.translateAlternateColorCodes('&', joinMessage.replace("%player%", playerName));
        if (chatEnabled) {
            e.setJoinMessage(formattedJoinMessage);
        } else {
            // A null join message suppresses the chat line entirely.
            e.setJoinMessage(null);
        }
        if (actionBarEnabled) {
            for (final Player online : plugin.getServer().getOnlinePlayers()) {
                // Compared by UUID so the joining player is skipped among everyone online.
                if (!online.getUniqueId().equals(player.getUniqueId())) {
                    sendActionBar(online, formattedJoinMessage);
                }
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (!enabled) return;
        final Player player = e.getPlayer();
        final String playerName = player.getName();
        final String quitMessage = messages.getString("quit-message", "&8[#ff0000-&8] #fc9090%player%");
        final String formattedQuitMessage = HexColor.translateAlternateColorCodes('&', quitMessage.replace("%player%", playerName));
        if (chatEnabled) {
            e.setQuitMessage(formattedQuitMessage);
        } else {
            e.setQuitMessage(null);
        }
        if (actionBarEnabled) {
            for (final Player online : plugin.getServer().getOnlinePlayers()) {
                // The quitting player is excluded in the same way.
                if (!online.getUniqueId().equals(player.getUniqueId())) {
                    sendActionBar(online, formattedQuitMessage);
                }
            }
        }
    }

    private void sendActionBar(Player player, String message) {
        // fromLegacyText turns the section-sign color codes into components, since the action bar
        // takes components.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    private void reloadConfig() {
        final File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        // The false flag keeps an edited messages.yml from being overwritten.
        if (!messagesFile.exists()) plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        // The switches come from the main config.yml, while the templates come from messages.yml.
        FileConfiguration config = plugin.getConfig();
        enabled = config.getBoolean("join-quit-messages.enabled", true);
        chatEnabled = config.getBoolean("join-quit-messages.type.chat", true);
        // The action bar is off unless configured; chat display is on by default.
        actionBarEnabled = config.getBoolean("join-quit-messages.type.actionbar", false);
    }
}
