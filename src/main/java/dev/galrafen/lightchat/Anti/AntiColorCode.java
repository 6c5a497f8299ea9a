/*
 * Stops players from using ampersand color and format codes in chat. Settings come from the
 * anti-color-code section of the main config. When a code is found, the message is either
 * cancelled with a warning or sent with the codes stripped, depending on block, and operators skip
 * the check when bypass-op is on.
 */
package dev.galrafen.lightchat.Anti;

import dev.galrafen.lightchat.LightChat;

import java.io.File;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiColorCode implements Listener {
    private final LightChat plugin;
    private boolean enabled;
    private boolean block;
    private boolean bypassOp;
    private String warningMessage;
    /**
     * Matches an ampersand followed by a hex digit, one of k to o, or r, in either case, such as
     * &a or &L.
     */
    private static final Pattern COLOR_CODE_PATTERN = Pattern.compile("&[0-9a-fk-or]", Pattern.CASE_INSENSITIVE);
    private FileConfiguration messages;

    public AntiColorCode(LightChat plugin) {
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
        
        this.enabled = config.getBoolean("anti-color-code.enabled", true);
        this.block = config.getBoolean("anti-color-code.block", true);
        this.bypassOp = config.getBoolean("anti-color-code.bypass-op", true);
        // Formatted once here, so changes to the message text only show after a reload.
        this.warningMessage = plugin.getPrefixManager().formatMessage("anticolorcode-warning");
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!enabled) return;

        Player player = event.getPlayer();
        String message = event.getMessage();

        if (bypassOp && player.isOp()) {
            return;
        }

        // Example with block false: "hi &cthere" is sent as "hi there"; with block true the whole
        // message is dropped.
        if (COLOR_CODE_PATTERN.matcher(message).find()) {
            if (block) {
                event.setCancelled(true);
                player.sendMessage(warningMessage);
            } else {
                event.setMessage(COLOR_CODE_PATTERN.matcher(message).replaceAll(""));
            }
        }
    }
}
