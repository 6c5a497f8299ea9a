/*
 * Cancels chat messages that match configured regex lists for IP addresses, domains and URLs,
 * loaded from antiadvertising.yml. reloadConfiguration fills the flags and pattern lists.
 * onPlayerChat lets through operators when op-bypass is set, and non-operators holding the bypass
 * permission, then asks containsProhibitedContent, which checks each enabled category through
 * containsPattern. A player who was just warned is kept in warnedPlayers for 20 ticks, so a burst
 * of blocked messages produces at most one warning in that window.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.LightChat;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiAdvertising implements Listener {
    private final LightChat plugin;
    private boolean isEnabled;
    private boolean opBypass;
    private String warningMessage;
    /**
     * Concurrent set because chat events arrive on async threads while the scheduled removal runs
     * on the main thread.
     */
    private final Set<UUID> warnedPlayers = ConcurrentHashMap.newKeySet();
    private boolean checkDomains;
    private boolean checkIPs;
    private boolean checkURLs;
    private List<String> domainPatterns;
    private List<String> ipPatterns;
    private List<String> urlPatterns;

    public AntiAdvertising(LightChat plugin) {
        this.plugin = plugin;
        reloadConfiguration();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!isEnabled) return;
        
        Player player = event.getPlayer();
        // Operators are judged only by opBypass: with op-bypass false an operator is filtered even
        // if they hold the bypass permission, because the else branch is never reached for them.
        if (player.isOp()) {
            if (opBypass) {
                return;
            }
        } else if (player.hasPermission("lightchat.advertising.bypass")) {
            return;
        }

        String message = event.getMessage();
        
        if (containsProhibitedContent(message)) {
            event.setCancelled(true);
            // The message stays cancelled either way; add returns false when a warning was already
            // sent within the window, so only the repeat warning is suppressed.
            if (!warnedPlayers.add(player.getUniqueId())) return;
            player.sendMessage(plugin.getPrefixManager().formatMessage("antiadvertising.warning_message"));
            
            // 20 ticks is one second at the standard server rate of 20 ticks per second.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> warnedPlayers.remove(player.getUniqueId()), 20L);
        }
    }

    /**
     * Categories are tried in the order IPs, domains, URLs, and the first match wins; a disabled
     * category is skipped without touching its patterns.
     */
    public boolean containsProhibitedContent(String message) {
        if (checkIPs && containsPattern(message, ipPatterns)) {
            return true;
        }

        if (checkDomains && containsPattern(message, domainPatterns)) {
            return true;
        }

        if (checkURLs && containsPattern(message, urlPatterns)) {
            return true;
        }

        return false;
    }

    /**
     * Each pattern is compiled case-insensitively and matched with find, so a match anywhere in
     * the message counts. A pattern that fails to compile is logged and skipped so the rest still
     * run; an empty list yields false.
     */
    private boolean containsPattern(String message, List<String> patterns) {
        for (String pattern : patterns) {
            try {
                Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                Matcher matcher = compiledPattern.matcher(message);
                if (matcher.find()) {
                    return true;
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Invalid regex pattern: " + pattern);
            }
        }
        return false;
    }

    /**
     * Copies the bundled antiadvertising.yml and messages.yml into the data folder only when
     * missing, so existing edits are kept. Every toggle defaults to true when its key is absent,
     * while a missing patterns key gives an empty list, so that category never matches.
     */
    public void reloadConfiguration() {
        File configFile = new File(plugin.getDataFolder(), "antiadvertising.yml");
        if (!configFile.exists()) {
            plugin.saveResource("antiadvertising.yml", false);
        }
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        
        this.isEnabled = config.getBoolean("enabled", true);
        this.opBypass = config.getBoolean("op-bypass", true);
        // Cached only for getWarningMessage; onPlayerChat formats the warning afresh each time it
        // sends one.
        this.warningMessage = plugin.getPrefixManager().formatMessage("antiadvertising.warning_message");
        
        this.checkDomains = config.getBoolean("detection.domains.enabled", true);
        this.checkIPs = config.getBoolean("detection.ips.enabled", true);
        this.checkURLs = config.getBoolean("detection.urls.enabled", true);
        
        this.domainPatterns = config.getStringList("detection.domains.patterns");
        this.ipPatterns = config.getStringList("detection.ips.patterns");
        this.urlPatterns = config.getStringList("detection.urls.patterns");
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    /**
     * Delegates to reloadConfiguration, so callers using either name get the same reload.
     */
    public void reloadConfig() {
        reloadConfiguration();
    }
}
