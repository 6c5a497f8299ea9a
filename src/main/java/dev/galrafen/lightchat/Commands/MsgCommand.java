package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.Anti.AntiAdvertising;
import dev.galrafen.lightchat.Anti.AntiSwear;
import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MsgCommand implements CommandExecutor {
    private final LightChat plugin;
    private final AntiSwear antiSwear;
    private final AntiAdvertising antiAdvertising;

    public MsgCommand(LightChat plugin, AntiSwear antiSwear, AntiAdvertising antiAdvertising) {
        this.plugin = plugin;
        this.antiSwear = antiSwear;
        this.antiAdvertising = antiAdvertising;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("player-only"));
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("msg-usage"));
            return true;
        }

        Player playerSender = (Player) sender;
        Player recipient = Bukkit.getPlayerExact(args[0]);
        if (recipient == null) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("player-not-found").replace("%player%", args[0]));
            return true;
        }

        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        if (antiAdvertising.containsProhibitedContent(message)) {
            sender.sendMessage(antiAdvertising.getWarningMessage());
            return true;
        }
        if (antiSwear.containsSwearWord(message)) {
            sender.sendMessage(antiSwear.getWarningMessage());
            return true;
        }
        message = HexColor.translateAlternateColorCodes('&', message);

        String sentFormat = HexColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("msg_format.sent", "&7[&aYou → %recipient%&7] &f%message%"));
        String receivedFormat = HexColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("msg_format.received", "&7[&a%sender% → You&7] &f%message%"));
        String notificationSound = plugin.getConfig().getString("msg_notification.sound", "BLOCK_NOTE_BLOCK_PLING").toUpperCase();

        playerSender.sendMessage(sentFormat
            .replace("%recipient%", recipient.getDisplayName())
            .replace("%message%", message));
        recipient.sendMessage(receivedFormat
            .replace("%sender%", playerSender.getDisplayName())
            .replace("%message%", message));

        try {
            Sound sound = Sound.valueOf(notificationSound);
            recipient.playSound(recipient.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid msg notification sound setting: " + notificationSound);
        }

        ReplyCommand.setLastMessageSender(recipient, playerSender);
        return true;
    }
}
