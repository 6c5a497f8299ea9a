package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ToggleChat implements CommandExecutor, Listener {
    private final LightChat plugin;
    private static final Set<Player> hiddenChatPlayers = ConcurrentHashMap.newKeySet();

    public ToggleChat(LightChat plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("player-only"));
            return true;
        }

        Player player = (Player) sender;
        if (hiddenChatPlayers.remove(player)) {
            player.sendMessage(plugin.getPrefixManager().formatMessage("togglechat-shown"));
        } else {
            hiddenChatPlayers.add(player);
            player.sendMessage(plugin.getPrefixManager().formatMessage("togglechat-hidden"));
        }
        return true;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        event.getRecipients().removeIf(recipient -> hiddenChatPlayers.contains(recipient) && !recipient.equals(event.getPlayer()));
    }
}
