/*
 * Warns players who chat with no other player in their world within a configured radius, and can
 * also cancel that chat. The constructor and reload read the settings from config.yml and the
 * warning text through the prefix manager. Each chat event passes the op and permission bypasses
 * before hasNearbyPlayers scans the online players. notifiedPlayers throttles warnings: a UUID is
 * added when a warning is sent and removed by a task 100 ticks later, and a scan clears the whole
 * set once more than 30 seconds have passed since the last clear.
 */
package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.LightChat;

import java.io.File;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ProximityChat implements Listener {

    private final LightChat plugin;
    private boolean enabled;
    private boolean blockMessage;
    private boolean sendWarning;
    private int checkRadius;
    private boolean opBypass;
    private String warningMessage;
    /**
     * UUIDs warned recently. While a UUID is present, that player gets no further warning, though
     * blocking still applies.
     */
    private final Set<UUID> notifiedPlayers = ConcurrentHashMap.newKeySet();
    private long lastCleanup = 0;
    private static final long CLEANUP_INTERVAL = 30000; // 30 seconds

    public ProximityChat(LightChat plugin) {
        this.plugin = plugin;
        loadConfig();
        loadMessages();
    }

    public void loadConfig() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // Every key has a fallback, so a missing section leaves the feature off, warnings on, ops
        // bypassing and a 50-block radius.
        this.enabled = config.getBoolean("proximity-chat.enabled", false);
        this.blockMessage = config.getBoolean("proximity-chat.block-message", false);
        this.sendWarning = config.getBoolean("proximity-chat.warning", true);
        this.checkRadius = config.getInt("proximity-chat.check-radius", 50); // Default value of 50 blocks
        this.opBypass = config.getBoolean("proximity-chat.op-bypass", true); // Default to true
    }

    public void loadMessages() {
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        // The formatted text still contains %radius%, which is filled in each time a warning is
        // sent.
        this.warningMessage = plugin.getPrefixManager().formatMessage("proximity-chat-warning-message");
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!enabled) return;

        Player player = event.getPlayer();

        // Check if OPs should bypass the feature
        if (opBypass && player.isOp()) {
            return;
        }

        // Check for the bypass permission
        if (!player.isOp() && player.hasPermission("lightchat.proximitychat.bypass")) {
            return;
        }

        // Reached by ops only when op-bypass is off, and by non-ops only without the bypass
        // permission. Ops never take the permission route.
        boolean hasNearbyPlayers = hasNearbyPlayers(player);

        if (!hasNearbyPlayers) {
            if (blockMessage) {
                event.setCancelled(true);
            }
            if (sendWarning && !notifiedPlayers.contains(player.getUniqueId())) {
                // With a radius of 50, %radius% becomes 50.
                String formattedMessage = warningMessage.replace("%radius%", String.valueOf(checkRadius));
                player.sendMessage(formattedMessage);
                notifiedPlayers.add(player.getUniqueId());
                // 100 ticks is about five seconds at 20 ticks per second. After that, the next
                // chat with nobody nearby warns again.
                plugin.getServer().getScheduler().runTaskLater(plugin,
                        () -> notifiedPlayers.remove(player.getUniqueId()), 100L);
            }
        }
    }

    private boolean hasNearbyPlayers(Player player) {
        long currentTime = System.currentTimeMillis();
        // The periodic clear is a side effect of the proximity scan, so it only happens while
        // chats reach the scan.
        if (currentTime - lastCleanup > CLEANUP_INTERVAL) {
            notifiedPlayers.clear();
            lastCleanup = currentTime;
        }

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (!onlinePlayer.equals(player)
                    && onlinePlayer.getWorld().equals(player.getWorld())) {

                // Comparing squared distances avoids a square root. With a radius of 50, a player
                // 30 blocks away gives 900 <= 2500 and counts as near.
                if (onlinePlayer.getLocation().distanceSquared(player.getLocation()) <= (checkRadius * checkRadius)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void reload() {
        loadConfig();
        loadMessages();
        // Clearing lets every player be warned again under the new settings.
        notifiedPlayers.clear();
    }
}
