/*
 * Lets a player answer whoever last messaged them. A static map, filled through
 * setLastMessageSender, links each recipient to their latest sender. onCommand looks up the
 * caller, joins the arguments into one message, fills the sent and received templates from the
 * main config, delivers both and plays a configured sound to the recipient. Error texts come from
 * messages.yml, loaded once in the constructor.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ReplyCommand implements CommandExecutor {
    private final JavaPlugin plugin;
    /**
     * Keyed by the player who received a message; a later call for the same recipient replaces the
     * earlier sender, so only the most recent one can be answered. Being static, it is shared by
     * every instance.
     */
    private static final Map<Player, Player> lastMessageSenderMap = new HashMap<>();
    private FileConfiguration messages;

    public ReplyCommand(JavaPlugin plugin) {
        this.plugin = plugin;
        // The reply command must be declared for this plugin, or getCommand returns null and
        // construction fails here.
        plugin.getCommand("reply").setExecutor(this);
        reloadMessages();
    }

    public static void setLastMessageSender(Player recipient, Player sender) {
        lastMessageSenderMap.put(recipient, sender);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get the player-only text; a missing key sends an
        // empty string.
        if (!(sender instanceof Player)) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', 
                messages.getString("player-only", "")));
            return true;
        }

        Player playerSender = (Player) sender;
        Player lastSender = lastMessageSenderMap.get(playerSender);

        // No recorded sender, or one who has since logged off, leaves nobody to reply to.
        if (lastSender == null || !lastSender.isOnline()) {
            playerSender.sendMessage(HexColor.translateAlternateColorCodes('&', 
                messages.getString("no-reply-player", "")));
            return true;
        }

        if (args.length == 0) {
            playerSender.sendMessage(HexColor.translateAlternateColorCodes('&', 
                messages.getString("reply-usage", "")));
            return true;
        }

        StringBuilder messageBuilder = new StringBuilder();
        // Each argument is followed by a space and the trailing one is trimmed, so args {"see",
        // "you", "soon"} become "see you soon" before colour translation.
        for (String arg : args) {
            messageBuilder.append(arg).append(" ");
        }
        String message = HexColor.translateAlternateColorCodes('&', messageBuilder.toString().trim());

        // Get message formats from config
        String sentFormat = HexColor.translateAlternateColorCodes('&', 
            plugin.getConfig().getString("reply_format.sent", "&7[&aYou → %recipient%&7] &f%message%"));
        String receivedFormat = HexColor.translateAlternateColorCodes('&', 
            plugin.getConfig().getString("reply_format.received", "&7[&a%sender% → You&7] &f%message%"));
        // Uppercased so a lower-case config value such as block_note_block_pling still matches the
        // Sound constant name.
        String notificationSound = plugin.getConfig().getString("reply_notification.sound", "BLOCK_NOTE_BLOCK_PLING").toUpperCase();

        // Prepare messages
        String senderName = playerSender.getDisplayName();
        String recipientName = lastSender.getDisplayName();

        String formattedSentMessage = sentFormat
            .replace("%sender%", senderName)
            .replace("%recipient%", recipientName)
            .replace("%message%", message);

        String formattedReceivedMessage = receivedFormat
            .replace("%sender%", senderName)
            .replace("%message%", message);

        // Send messages
        playerSender.sendMessage(formattedSentMessage);
        lastSender.sendMessage(formattedReceivedMessage);

        // Play notification sound
        try {
            // Sound.valueOf throws IllegalArgumentException for a name with no matching constant;
            // catching it keeps the messages already sent and only logs a warning.
            Sound sound = Sound.valueOf(notificationSound);
            lastSender.playSound(lastSender.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid reply notification sound setting: " + notificationSound);
        }

        return true;
    }

    /**
     * saveResource with false copies the bundled default only when no file exists, so an edited
     * messages.yml is never overwritten. Only the constructor calls this, so later edits are read
     * only by a new instance.
     */
    private void reloadMessages() {
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(messagesFile);
    }
}
