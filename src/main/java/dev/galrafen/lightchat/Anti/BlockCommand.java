/*
 * Cancels commands whose name is listed in blockcommand.yml and, when send-block-message is true,
 * tells the player why. reloadConfig reads the list and the message, and the handler checks each
 * command a player runs against that list.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.HexColor;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockCommand implements Listener {
    private final JavaPlugin plugin;
    private List<String> blockedCommands;
    private String blockMessage;
    private boolean sendBlockMessage;

    public BlockCommand(JavaPlugin plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    public void reloadConfig() {
        File file = new File(plugin.getDataFolder(), "blockcommand.yml");
        // If blockcommand.yml is absent, loading gives an empty configuration, so no commands are
        // blocked and the default message is used.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        this.blockedCommands = config.getStringList("blocked-commands");
        this.blockMessage = HexColor.translateAlternateColorCodes('&', config.getString("block-message", "&cYou cannot use this command!"));
        this.sendBlockMessage = config.getBoolean("send-block-message", false);
    }

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Lower-cases the command and strips a namespace prefix, so "/Minecraft:Stop now" becomes
        // "/stop now" and matches an entry "stop".
        String message = event.getMessage().toLowerCase().replaceFirst("^/[^ :]+:", "/");
        for (String blockedCommand : blockedCommands) {
            String blocked = "/" + blockedCommand.toLowerCase();
            // Requires an exact name or a following space, so blocking "op" does not block "/ops";
            // break stops at the first match, so at most one message is sent.
            if (message.equals(blocked) || message.startsWith(blocked + " ")) {
                event.setCancelled(true);
                if (sendBlockMessage) {
                    event.getPlayer().sendMessage(blockMessage);
                }
                break;
            }
        }
    }
}
