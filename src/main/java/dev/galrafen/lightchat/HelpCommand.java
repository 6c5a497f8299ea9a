/*
 * Answers the help command by checking the "lightchat.help" permission and, if it is granted,
 * sending the sender a fixed header, one usage line per command and a footer. Every line goes
 * through HexColor.translateAlternateColorCodes with '&' as the code marker. Both paths return
 * true, so Bukkit never falls back to printing the command's usage text from plugin.yml.
 */
package dev.galrafen.lightchat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Holds no state, so the single instance registered by LightChat can serve every sender.
 */
public class HelpCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any sender type is checked the same way, console included; a sender without the node
        // gets only the red refusal line.
        if (!sender.hasPermission("lightchat.help")) { // Check if the sender has permission
            sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&cYou do not have permission to use this command!"));
            // Returning here keeps the help list from being sent after a refusal.
            return true;
        }

        // Send the help message
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&8&m----------------&bʟɪɢʜᴛᴄʜᴀᴛ&8&m----------------"));
        // These usage lines are hand-written text and are not read from the registered commands,
        // so adding, renaming or removing a command elsewhere needs a matching edit in this list.
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/chatclear &8- &7Clears the chat"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/chatenable &8- &7Enables the chat"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/chatdisable &8- &7Disables the chat"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/slowmode <time> &8- &7Sets the chat slow mode"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/togglechat &8- &7Toggle chat visibility"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/msg <player> <message> &8- &7Send a private message"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/reply <message> &8- &7Reply to the last private message"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/pchatclear &8- &7Clear private chat messages"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/dnd &8- &7Enable Do Not Disturb mode"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/broadcast <message> &8- &7Broadcast to the entire server"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/announce <message> &8- &7Make an announcement"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/live <platform> &8- &7Announce live streams"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/title <message> &8- &7Send a title message"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/subtitle <message> &8- &7Send a subtitle"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/actionbar <message> &8- &7Send an actionbar message"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/countdown <seconds> &8- &7Start a countdown"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/website &8- &7Show server website"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/discord &8- &7Show server Discord"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/ping &8- &7Check ping"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/chatreports &8- &7View chat reports"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/lightchatreload &8- &7Reload the plugin"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&e/lightchathelp &8- &7Show this help menu"));
        sender.sendMessage(HexColor.translateAlternateColorCodes('&', "&8&m-----------------------------------------------------"));

        // True marks the command as handled, which stops Bukkit from showing the plugin.yml usage
        // message.
        return true;
    }
}
