package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.LightChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class WebsiteCommand implements CommandExecutor {
    private final LightChat plugin;

    public WebsiteCommand(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage(plugin.getPrefixManager().formatMessage("website-message")
                .replace("%link%", plugin.getConfig().getString("website", "https://example.com")));
        return true;
    }
}
