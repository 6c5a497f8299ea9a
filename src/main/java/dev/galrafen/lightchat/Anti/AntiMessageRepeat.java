/*
 * Cancels a message when a player sends the same text again too many times in a row, then blocks
 * that text for a cooldown. Per-player state lives in playerData keyed by UUID. Because the
 * handler runs at MONITOR priority and returns on cancelled events, only messages that earlier
 * listeners let through are counted. Settings are read from the anti-message-repeat section of the
 * main config.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.LightChat;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiMessageRepeat implements Listener {
    private final LightChat plugin;
    /**
     * An entry is created on a player's first counted message and is not removed by this class.
     */
    private final Map<UUID, PlayerMessageData> playerData = new ConcurrentHashMap<>();
    private boolean enabled;
    private boolean opBypass;
    private int maxRepeats;
    private int cooldown;
    private FileConfiguration messagesConfig;

    public AntiMessageRepeat(LightChat plugin) {
        this.plugin = plugin;
        loadMessagesConfig();
        reloadConfig();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!enabled || event.isCancelled()) return;

        Player player = event.getPlayer();
        if (player.isOp() && opBypass) return;

        // Trimmed before comparing, so surrounding spaces do not make a repeat look new; every
        // comparison below also ignores case.
        String message = event.getMessage().trim();
        UUID playerId = player.getUniqueId();

        PlayerMessageData data = playerData.computeIfAbsent(playerId, k -> new PlayerMessageData());

        // While the cooldown for this text runs, each new attempt is cancelled and the warning
        // shows the seconds left; any other text skips this and goes on to the counting below.
        if (data.isInCooldownFor(message)) {
            player.sendMessage(plugin.getPrefixManager().formatMessage("anti-message-repeat-warning")
                .replace("%message%", message)
                .replace("%time%", String.valueOf(data.getRemainingCooldown())));
            event.setCancelled(true);
            return;
        }

        // A different message starts a new sequence at count 0, so the first send of any text
        // never counts as a repeat; on a player's first message lastMessage is null and
        // equalsIgnoreCase returns false.
        if (!message.equalsIgnoreCase(data.getLastMessage())) {
            data.resetCount();
            data.setLastMessage(message);
            return;
        }
        data.incrementCount();

        // The count holds repeats after the first send. With max-repeats 2, the first copy passes,
        // the second passes with count 1, and the third reaches 2, is cancelled and starts the
        // cooldown, 10 seconds by default.
        if (data.getCount() >= maxRepeats) {
            player.sendMessage(plugin.getPrefixManager().formatMessage("anti-message-repeat-warning")
                .replace("%message%", message)
                .replace("%time%", String.valueOf(cooldown)));
            data.startCooldown(message, cooldown);
            data.resetCount();
            event.setCancelled(true);
        }
    }

    public void reloadConfig() {
        FileConfiguration config = plugin.getConfig();
        this.enabled = config.getBoolean("anti-message-repeat.enabled", true);
        this.opBypass = config.getBoolean("anti-message-repeat.op-bypass", false);
        this.maxRepeats = config.getInt("anti-message-repeat.max-repeats", 2);
        this.cooldown = config.getInt("anti-message-repeat.cooldown", 10);
    }

    private void loadMessagesConfig() {
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    private static class PlayerMessageData {
        private String lastMessage;
        private int count;
        private long cooldownEnd;
        private String cooldownMessage;

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String message) {
            this.lastMessage = message;
        }

        public int getCount() {
            return count;
        }

        public void incrementCount() {
            count++;
        }

        public void resetCount() {
            count = 0;
        }

        /**
         * seconds * 1000L is done in long arithmetic, so large values do not overflow int.
         */
        public void startCooldown(String message, int seconds) {
            this.cooldownMessage = message;
            this.cooldownEnd = System.currentTimeMillis() + (seconds * 1000L);
        }

        public boolean isInCooldownFor(String message) {
            return cooldownMessage != null && 
                   message.equalsIgnoreCase(cooldownMessage) && 
                   System.currentTimeMillis() < cooldownEnd;
        }

        public int getRemainingCooldown() {
            // Integer division truncates, so the +1 rounds up: 2500 ms left is reported as 3
            // seconds.
            return (int)((cooldownEnd - System.currentTimeMillis()) / 1000) + 1;
        }
    }
}
