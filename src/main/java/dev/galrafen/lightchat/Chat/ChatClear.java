package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatClear implements CommandExecutor {
    private static final int CLEAR_LINES = 100;
    private final LightChat plugin;

    public ChatClear(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.chatclear")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        String message = plugin.getPrefixManager().formatMessage("chat-cleared").replace("%player%", sender.getName());
        for (Player player : Bukkit.getOnlinePlayers()) {
            clearChat(player);
            player.sendMessage(message);
        }
        return true;
    }

    public static void clearChat(Player player) {
        for (int i = 0; i < CLEAR_LINES; i++) {
            player.sendMessage("");
        }
    }
}
