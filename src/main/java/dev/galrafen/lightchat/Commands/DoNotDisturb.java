/*
 * Toggles a player's Do Not Disturb flag through the dnd command and confirms the change with a
 * configurable message and an optional sound. The flag lives in a static set shared by all
 * instances. isInDoNotDisturb exposes that set to other code, such as the placeholder expansion.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DoNotDisturb implements CommandExecutor {

    private final JavaPlugin plugin;
    /**
     * Static, so the state is shared by every instance. It holds Player objects rather than UUIDs,
     * and they are matched with equals.
     */
    private static final Set<Player> doNotDisturbPlayers = ConcurrentHashMap.newKeySet();

    public DoNotDisturb(JavaPlugin plugin) {
        this.plugin = plugin;
        plugin.getCommand("dnd").setExecutor(this);
    }

    public static boolean isInDoNotDisturb(Player player) {
        return doNotDisturbPlayers.contains(player);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players can hold the flag, so other senders get a fixed message.
        if (!(sender instanceof Player)) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&cOnly players can use this command!"));
            return true;
        }

        Player player = (Player) sender;
        FileConfiguration config = plugin.getConfig();

        // Membership decides the direction: present means turn off, absent means turn on.
        if (doNotDisturbPlayers.contains(player)) {
            doNotDisturbPlayers.remove(player);
            // Both branches play the same toggle sound, and only when dnd_modes.sound is true.
            if (config.getBoolean("dnd_modes.sound", false)) {
                playSound(player, config.getString("dnd_modes.toggle_sound", "ENTITY_EXPERIENCE_ORB_PICKUP"));
            }
            player.sendMessage(HexColor.translateAlternateColorCodes('&',
                    config.getString("dnd_modes.dnd_mode_off", "&aDo Not Disturb mode is now off. You will receive notifications.")));
        } else {
            doNotDisturbPlayers.add(player);
            if (config.getBoolean("dnd_modes.sound", false)) {
                playSound(player, config.getString("dnd_modes.toggle_sound", "ENTITY_EXPERIENCE_ORB_PICKUP"));
            }
            player.sendMessage(HexColor.translateAlternateColorCodes('&',
                    config.getString("dnd_modes.dnd_mode_on", "&cDo Not Disturb mode is now on. You will not receive notifications.")));
        }

        return true;
    }

    private void playSound(Player player, String soundName) {
        try {
            // The name is not uppercased here, so it must match the enum constant exactly. An
            // unknown name only logs a warning.
            Sound sound = Sound.valueOf(soundName);
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid DND toggle sound setting: " + soundName);
        }
    }
}
