/*
 * Looks for online player names in each chat message, ignoring case. For each match it notifies
 * the mentioned player with a title and sound, or, if that player has Do Not Disturb on, sends the
 * configured DnD messages or a fixed refusal. It then recolors the name in the message. Title,
 * subtitle, sound name and mention color are fixed at construction, while the enable flag and DnD
 * settings are read from the config on every message.
 */
package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.Commands.DoNotDisturb;
import dev.galrafen.lightchat.HexColor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Mention implements Listener {

    private final JavaPlugin plugin;

    /**
     * Colors are translated once here, so later config changes to these keys do not reach this
     * instance.
     */
    private final String title, subtitle, notificationSound, mentionColor;

    public Mention(JavaPlugin plugin) {
        this.plugin = plugin;
        final FileConfiguration config = plugin.getConfig();
        this.title = HexColor.translateAlternateColorCodes('&', config.getString("mention_notification.title", "&aYou've been mentioned"));
        this.subtitle = HexColor.translateAlternateColorCodes('&', config.getString("mention_notification.subtitle", "&7%player% mentioned you"));
        // Uppercased so a lowercase sound name in the config still matches a Sound constant.
        this.notificationSound = config.getString("mention_notification.sound", "ENTITY_EXPERIENCE_ORB_PICKUP").toUpperCase();
        this.mentionColor = HexColor.translateAlternateColorCodes('&', config.getString("mention_notification.color", "&9"));
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if(!plugin.getConfig().getBoolean("mentions.enable", true)) return;
        String message = event.getMessage();
        final Player sender = event.getPlayer();
        final FileConfiguration config = plugin.getConfig();
        // Rebuilt on every message from the current online names joined as alternatives, so
        // "steve" typed in chat matches a player named Steve.
        final Pattern pattern = Pattern.compile("\\b(" + String.join("|", Bukkit.getOnlinePlayers().stream().map(Player::getName).toArray(String[]::new)) + ")\\b", Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(message);
        // Every occurrence triggers its own notification: "Steve steve" notifies Steve twice, and
        // a sender naming themselves is notified too.
        while (matcher.find()) {
            final String mentionedPlayerName = matcher.group();
            // getPlayerExact matches names ignoring case, so the typed spelling still finds the
            // player.
            final Player mentionedPlayer = Bukkit.getPlayerExact(mentionedPlayerName);
            if (mentionedPlayer != null && mentionedPlayer.isOnline()) {
                if (!DoNotDisturb.isInDoNotDisturb(mentionedPlayer)) {
                    sendMentionNotification(sender, mentionedPlayer);
                } else {
                    // If allow_mentions is true, both sides get the DnD messages; if it is false
                    // and msg is true, only the sender gets a fixed notice; if both are false,
                    // nothing is sent, though the name is still recolored.
                    if (config.getBoolean("dnd_modes.allow_mentions", true)) {
                        sendDndMentionMessage(sender, mentionedPlayer);
                    } else if (config.getBoolean("dnd_modes.msg", true)) {
                        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&cPlayer " + mentionedPlayer.getName() + " is in Do Not Disturb mode and cannot be mentioned."));
                    }
                }
            }
            // Every case variant of the name is replaced by the spelling found, wrapped in the
            // mention color and a reset; the matcher keeps scanning the original text, so these
            // insertions do not affect matching.
            message = message.replaceAll("(?i)\\b" + Pattern.quote(mentionedPlayerName) + "\\b", mentionColor + mentionedPlayerName + HexColor.translateAlternateColorCodes('&', "&r"));
        }
        event.setMessage(message);
    }

    private void sendMentionNotification(Player sender, Player mentionedPlayer) {
        // Fade-in 10, stay 40 and fade-out 10, all in ticks.
        mentionedPlayer.sendTitle(title, subtitle.replace("%player%", sender.getDisplayName()), 10, 40, 10);
        try {
            // valueOf throws IllegalArgumentException for an unknown name, which is caught below
            // and logged on every mention before the default sound plays.
            final Sound sound = Sound.valueOf(notificationSound.toUpperCase());
            mentionedPlayer.playSound(mentionedPlayer.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid mention notification sound: " + notificationSound + ". Default sound will be used.");
            mentionedPlayer.playSound(mentionedPlayer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
        }
    }

    private void sendDndMentionMessage(Player sender, Player mentionedPlayer) {
        final FileConfiguration config = plugin.getConfig();
        final String senderMessage = HexColor.translateAlternateColorCodes('&', config.getString("dnd_modes.sender_message", "&cPlayer %player% is in Do Not Disturb mode and cannot be mentioned."));
        final String mentionedPlayerMessage = HexColor.translateAlternateColorCodes('&', config.getString("dnd_modes.mentioned_message", "&7%player% mentioned you, but you are in Do Not Disturb mode."));
        sender.sendMessage(senderMessage.replace("%player%", mentionedPlayer.getName()));
        // Here %player% is the sender's display name, while in the sender's message it is the
        // mentioned player's name.
        mentionedPlayer.sendMessage(mentionedPlayerMessage.replace("%player%", sender.getDisplayName()));
    }
}
