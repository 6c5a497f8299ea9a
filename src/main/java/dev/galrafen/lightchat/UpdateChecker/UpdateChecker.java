/*
 * Fetches the latest version string for a resource from the Spigot update endpoint and warns the
 * console, online operators and joining operators when it differs from the running version.
 * checkForUpdate reads the network off the main thread and stores the result in latestVersion,
 * which the join listener also reads. It then hops back to the main thread to broadcast.
 * checkOnStartup and startUpdateCheckTask schedule that check once after a short delay and then
 * repeatedly; the constructor registers the join listener.
 */
package dev.galrafen.lightchat.UpdateChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker implements Listener {

    private final JavaPlugin plugin;
    private final int resourceId;
    /**
     * Null until a check succeeds; volatile because async tasks write it and the join handler
     * reads it on another thread.
     */
    private volatile String latestVersion = null;
    private static final long CHECK_INTERVAL = 72000L; // 1 hour in ticks (20 ticks * 3600 seconds)

    // Spigot link to the resource
    private final String spigotLink = "https://www.spigotmc.org/resources/lightchat-best-chat-plugin.116760/";

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin); // Register the event listener
    }

    // Method to check for updates
    public void checkForUpdate() {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // The base address can be replaced through the lightchat.update-url system property;
            // the resource id is appended directly, so the base must end where the id belongs.
            try (InputStream is = new URL(System.getProperty("lightchat.update-url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId).openStream();
                 Scanner scanner = new Scanner(is)) {

                // Only the first whitespace-separated token is taken as the version; an empty
                // response leaves latestVersion as it was.
                if (scanner.hasNext()) {
                    latestVersion = scanner.next();
                    String currentVersion = plugin.getDescription().getVersion();

                    // This is a plain string comparison, so any difference triggers the notice;
                    // running "1.2.0" against a reported "1.1.9" warns too.
                    if (!currentVersion.equals(latestVersion)) {
                        // The broadcast is posted back to the main thread with runTask because it
                        // sends messages to players.
                        Bukkit.getScheduler().runTask(plugin, () -> sendUpdateMessage(false));
                    }
                }

            } catch (IOException e) {
                // A failed check is only logged and leaves latestVersion unchanged, so join
                // notices keep using the last successful result.
                plugin.getLogger().info("Could not check for updates: " + e.getMessage());
            }
        });
    }

    // Method to send update message to console and OPs
    private void sendUpdateMessage(boolean isLatest) {
        // When isLatest is true nothing is sent.
        if (!isLatest) {
            // Send message to console
            String consoleMessage = ChatColor.translateAlternateColorCodes('&',
                    "&8-------------------ʟɪɢʜᴛᴄʜᴀᴛ-------------------\n\n" +
                    "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &e⚠ A new update is available: &b" + latestVersion + "\n" +
                    "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &7Your current version: &c" + plugin.getDescription().getVersion() + "\n" +
                    "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &ePlease download the latest version: &f" + spigotLink + "\n" +
                    "&8-------------------ʟɪɢʜᴛᴄʜᴀᴛ-------------------\n");
            
            Bukkit.getConsoleSender().sendMessage(consoleMessage);

            // Send message to all online OPs
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.isOp()) {
                    // Operators get a component with a clickable part, while the console gets
                    // plain text with the page address inline.
                    TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&',
                            "&8&m-------------------ʟɪɢʜᴛᴄʜᴀᴛ-------------------\n\n" +
                            "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &e⚠ A new update is available: &b" + latestVersion + "\n" +
                            "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &7Your current version: &c" + plugin.getDescription().getVersion() + "\n"));

                    TextComponent clickablePart = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&e[Click to Update]"));
                    clickablePart.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, spigotLink));
                    message.addExtra(clickablePart);

                    message.addExtra(new TextComponent(ChatColor.translateAlternateColorCodes('&', "\n&8&m-------------------ʟɪɢʜᴛᴄʜᴀᴛ-------------------")));

                    player.spigot().sendMessage(message);
                }
            }
        }
    }

    // Check for updates when the server starts
    public void checkOnStartup() {
        // A delay of 20 ticks is one second at the normal tick rate; checkForUpdate then starts
        // its own async task.
        plugin.getServer().getScheduler().runTaskLater(plugin, this::checkForUpdate, 20L); // 1-second delay
    }

    // Schedule recurring update checks every hour
    public void startUpdateCheckTask() {
        // Both delay and period are CHECK_INTERVAL, so the first repeat comes an hour after
        // scheduling. Together with checkOnStartup this gives one check at startup and then one
        // every hour.
        new BukkitRunnable() {
            @Override
            public void run() {
                checkForUpdate();
            }
        }.runTaskTimerAsynchronously(plugin, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    // Event listener for player join to notify OPs about updates
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (player.isOp()) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                // Uses the stored result without a new request, so operators who join before any
                // check has succeeded get no notice.
                if (latestVersion != null && !plugin.getDescription().getVersion().equals(latestVersion)) {
                    TextComponent message = new TextComponent(ChatColor.translateAlternateColorCodes('&',
                            "&8&m-------------------ʟɪɢʜᴛᴄʜᴀᴛ-------------------\n\n" +
                            "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &e⚠ A new update is available: &b" + latestVersion + "\n" +
                            "&bʟɪɢʜᴛᴄʜᴀᴛ➜ &7Your current version: &c" + plugin.getDescription().getVersion() + "\n"));

                    // Create the clickable text component for updating
                    TextComponent clickablePart = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&e[Click to Update]"));
                    clickablePart.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, spigotLink));
                    message.addExtra(clickablePart);

                    // Add the final part separator
                    message.addExtra(new TextComponent(ChatColor.translateAlternateColorCodes('&', "\n&8&m-------------------ʟɪɢʜᴛᴄʜᴀᴛ-------------------")));

                    // Send the message to the player
                    player.spigot().sendMessage(message);
                }
            });
        }
    }
}
