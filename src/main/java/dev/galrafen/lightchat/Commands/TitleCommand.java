package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TitleCommand implements CommandExecutor {
    private final LightChat plugin;

    public TitleCommand(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.title")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("title-usage"));
            return true;
        }

        String message = HexColor.translateAlternateColorCodes('&', String.join(" ", args));
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendTitle(message, "", 10, 70, 20);
        }
        return true;
    }
}
