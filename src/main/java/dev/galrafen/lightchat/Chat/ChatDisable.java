package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatDisable implements CommandExecutor, Listener {
    private final LightChat plugin;

    public ChatDisable(LightChat plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.chatdisable")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        setChatDisabled(plugin, true, sender, "chat-disabled");
        return true;
    }

    public static void setChatDisabled(LightChat plugin, boolean disabled, CommandSender sender, String messageKey) {
        plugin.getDataConfig().set("chat-disabled", disabled);
        plugin.saveDataFile();
        String message = plugin.getPrefixManager().formatMessage(messageKey).replace("%player%", sender.getName());
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(message);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (plugin.getDataConfig().getBoolean("chat-disabled", false) && !player.hasPermission("lightchat.chatdisable.bypass")) {
            event.setCancelled(true);
            player.sendMessage(plugin.getPrefixManager().formatMessage("chat-disabled-warning"));
        }
    }
}
