package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class WelcomeListener implements Listener {
    private final LightChat plugin;

    public WelcomeListener(LightChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        for (String line : plugin.getPrefixManager().formatMessageList("welcome-message")) {
            player.sendMessage(line.replace("%player%", player.getName()));
        }
    }
}
