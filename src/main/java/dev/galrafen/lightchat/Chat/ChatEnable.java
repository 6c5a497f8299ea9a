package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChatEnable implements CommandExecutor {
    private final LightChat plugin;

    public ChatEnable(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.chatenable")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        ChatDisable.setChatDisabled(plugin, false, sender, "chat-enabled");
        return true;
    }
}
