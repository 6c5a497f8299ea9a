/*
 * Enforces a minimum gap between chat messages from each player and cancels anything sent sooner.
 * lastMessageTime holds when each player's last accepted message was sent, and hasNotified limits
 * the cooldown notice to once per cooldown instead of on every blocked attempt. The gap length and
 * the operator bypass come from the main config.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiSpam implements Listener {
    /**
     * Updated only for accepted messages, so blocked attempts do not extend the wait.
     */
    private final Map<UUID, Long> lastMessageTime = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean> hasNotified = new ConcurrentHashMap<>();
    private int spamCooldownSeconds;
    private String cooldownMessage;
    private boolean opsBypassAntiSpam;
    private FileConfiguration messages;

    private final LightChat plugin;

    public AntiSpam(LightChat plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    public void reloadConfig() {
        FileConfiguration config = plugin.getConfig();
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        this.spamCooldownSeconds = config.getInt("spam_cooldown_seconds", 2);
        this.cooldownMessage = plugin.getPrefixManager().formatMessage("antispam-cooldown");
        this.opsBypassAntiSpam = config.getBoolean("ops_bypass_anti_spam", true);
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        // Проверяем, если OP игнорирует ограничение
        if (opsBypassAntiSpam && player.isOp()) {
            return; // Пропускаем проверку для OP
        }

        long currentTime = System.currentTimeMillis();
        // A player with no entry gets 0, which makes the elapsed time huge and lets their first
        // message through.
        long lastMessage = lastMessageTime.getOrDefault(playerId, 0L);
        long spamCooldownMillis = spamCooldownSeconds * 1000L;

        // Example with the default 2 seconds: a message 500 ms after the last accepted one leaves
        // 1500 ms, shown as 2 seconds after rounding up.
        long timeLeftMillis = spamCooldownMillis - (currentTime - lastMessage);

        if (timeLeftMillis > 0) {
            event.setCancelled(true);

            // Reset to false on the next accepted message, so each cooldown sends at most one
            // notice.
            if (!hasNotified.getOrDefault(playerId, false)) {
                long timeLeftSeconds = (long) Math.ceil(timeLeftMillis / 1000.0);
                String formattedMessage = cooldownMessage.replace("%cooldown_seconds%", String.valueOf(timeLeftSeconds));
                player.sendMessage(HexColor.translateAlternateColorCodes('&', formattedMessage));
                hasNotified.put(playerId, true);
            }
        } else {
            lastMessageTime.put(playerId, currentTime);
            hasNotified.put(playerId, false);
        }
    }
}
