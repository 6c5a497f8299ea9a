package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ActionBarCommand implements CommandExecutor {
    private final LightChat plugin;

    public ActionBarCommand(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.actionbar")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("actionbar-usage"));
            return true;
        }

        String message = HexColor.translateAlternateColorCodes('&', String.join(" ", args));
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
        }
        return true;
    }
}
