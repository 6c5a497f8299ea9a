package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AnnounceCommand implements CommandExecutor {
    private final LightChat plugin;

    public AnnounceCommand(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.announce")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("announce-usage"));
            return true;
        }

        String message = HexColor.translateAlternateColorCodes('&', String.join(" ", args));
        for (String line : plugin.getPrefixManager().formatMessageList("announcement")) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                player.sendMessage(line.replace("%message%", message));
            }
        }
        return true;
    }
}
