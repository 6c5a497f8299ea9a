/*
 * Measures what share of a chat message is spaces and, above the configured percentage, warns the
 * sender and optionally cancels the message. loadConfigs makes sure config.yml and messages.yml
 * exist, reloads the main config, reads the anti-space-spam settings and formats both messages
 * once. onChat uses these cached values for every message; operators with op-bypass on and holders
 * of the bypass permission skip the check.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiSpaceSpam implements Listener {
    private final LightChat plugin;
    private FileConfiguration messagesConfig;
    private boolean blockEnabled;
    private double maxSpacePercentage;
    private boolean opBypass;
    private String warningMessage;
    private String blockMessage;

    public AntiSpaceSpam(LightChat plugin) {
        this.plugin = plugin;
        loadConfigs();
    }

    private void loadConfigs() {
        plugin.saveDefaultConfig();
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        // Reloading makes the settings below reflect the file on disk rather than the config
        // already held in memory.
        plugin.reloadConfig();
        
        // Загружаем настройки
        blockEnabled = plugin.getConfig().getBoolean("anti-space-spam.block", true);
        // A percentage of all characters, on a 0 to 100 scale; default 20.
        maxSpacePercentage = plugin.getConfig().getDouble("anti-space-spam.max-space-percentage", 20.0);
        opBypass = plugin.getConfig().getBoolean("anti-space-spam.op-bypass", true);
        
        // Загружаем сообщения
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        
        warningMessage = plugin.getPrefixManager().formatMessage("anti-space-spam-warning");
        blockMessage = plugin.getPrefixManager().formatMessage("anti-space-spam-blocked");
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        // Проверяем байпасы
        if (opBypass && player.isOp()) return;
        if (player.hasPermission("lightchat.antispacespam.bypass")) return;

        String message = event.getMessage();
        int totalChars = message.length();
        
        // Returning here also keeps the division below from dividing by zero.
        if (totalChars == 0) return;

        // Подсчитываем пробелы
        int spaceCount = 0;
        for (char c : message.toCharArray()) {
            if (c == ' ') spaceCount++;
        }

        // Example: "a b c d" has 3 spaces in 7 characters, about 42.9 percent, which exceeds the
        // default 20. Only the plain space character is counted, not tabs or other whitespace.
        double spacePercentage = (spaceCount * 100.0) / totalChars;

        if (spacePercentage > maxSpacePercentage) {
            // Заменяем плейсхолдеры %percentage% на фактическое значение
            String formattedWarning = warningMessage.replace("%percentage%", String.format("%.1f", spacePercentage));
            String formattedBlock = blockMessage.replace("%percentage%", String.format("%.1f", spacePercentage));

            // The warning goes out whenever the limit is exceeded, even when blocking is off and
            // the message still goes through.
            player.sendMessage(HexColor.translateAlternateColorCodes('&', formattedWarning));
            
            if (blockEnabled) {
                event.setCancelled(true);
                player.sendMessage(HexColor.translateAlternateColorCodes('&', formattedBlock));
            }
        }
    }

    /**
     * Reloads the main config and messages, then loadConfigs reads and formats every setting
     * again.
     */
    public void reload() {
        plugin.reloadConfig();
        messagesConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
        loadConfigs();
    }
}
