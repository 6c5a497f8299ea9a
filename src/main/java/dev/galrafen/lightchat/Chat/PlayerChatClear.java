package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerChatClear implements CommandExecutor {
    private final LightChat plugin;

    public PlayerChatClear(LightChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("player-only"));
            return true;
        }

        Player player = (Player) sender;
        ChatClear.clearChat(player);
        player.sendMessage(plugin.getPrefixManager().formatMessage("pchat-cleared"));
        return true;
    }
}
