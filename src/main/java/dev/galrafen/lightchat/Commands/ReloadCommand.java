/*
 * Handles the reload command. After a permission check it unregisters every listener the plugin
 * registered and rereads the main config and a fixed list of YAML files. It then runs the plugin's
 * disable and enable hooks in turn and reports the elapsed milliseconds to the sender.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;

public class ReloadCommand implements CommandExecutor {
    private final LightChat plugin;

    public ReloadCommand(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Without the permission the sender gets a red notice and nothing is reloaded; returning
        // true stops Bukkit from printing the command's usage text.
        if (!sender.hasPermission("lightchat.reload")) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&cYou don't have permission to use this command."));
            return true;
        }

        // Record start time for performance measurement
        long startTime = System.currentTimeMillis();
        
        // Unregister all event listeners
        HandlerList.unregisterAll(plugin);
        
        // Reload the main config
        plugin.reloadConfig();

        // Reload custom configurations
        String[] configFiles = {
                "messages.yml",
                "antiadvertising.yml",
                "antitabcomplete.yml",
                "blockcommand.yml",
                "autoresponder.yml",
                "antiswear.yml",
                "data.yml"
        };
        
        // The files are reread before the disable and enable hooks run, so those hooks run with
        // the new file contents already loaded.
        for (String fileName : configFiles) {
            plugin.reloadCustomConfig(fileName);
        }
        
        // Restart the plugin
        plugin.onDisable();
        plugin.onEnable();
        
        // Calculate the time taken for the reload
        long endTime = System.currentTimeMillis();
        // The time covers unregistering, rereading and the restart; for example, a start of 1000
        // and an end of 1042 is reported as "42ms".
        long duration = endTime - startTime;

        // Inform the command sender
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', 
            String.format("&bʟɪɢʜᴛᴄʜᴀᴛ➜ &ahas been successfully reloaded! %dms", duration)
        ));
        return true;
    }
}
