/*
 * Runs a server-wide countdown, shown to every online player as a title, subtitle or action bar
 * number with a tick sound, and ends with a finish sound. onCommand checks the permission and
 * arguments and hands off to startCountdown, which schedules a task that repeats once per second.
 * activeCountdowns maps each sender to their running task, so a new start or a stop can cancel it.
 * Tab completion offers the three modes plus stop, then a seconds hint.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CountdownCommand implements CommandExecutor, TabCompleter {

    private final LightChat plugin;
    /**
     * The first arguments accepted besides stop. onCommand matches the lowercased argument against
     * this list, and tab completion reuses it.
     */
    private final List<String> displayModes = Arrays.asList("title", "subtitle", "actionbar");
    /**
     * Keyed by the sender object, one task per sender. An entry is removed when its task finishes
     * or is stopped.
     */
    private final Map<CommandSender, BukkitTask> activeCountdowns = new HashMap<>();

    public CountdownCommand(LightChat plugin) {
        this.plugin = plugin;
        // getCommand returns null when the command isn't declared in the plugin description, so
        // construction would then throw.
        plugin.getCommand("countdown").setExecutor(this);
        plugin.getCommand("countdown").setTabCompleter(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("lightchat.countdown")) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.usage-message"));
            return true;
        }

        // stop is checked before the length test, so it needs no seconds argument.
        if (args[0].equalsIgnoreCase("stop")) {
            stopCountdown(sender);
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.usage-message"));
            return true;
        }

        // Mode matching is case-insensitive: TITLE becomes title.
        String displayMode = args[0].toLowerCase();
        if (!displayModes.contains(displayMode)) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.invalid-mode-message"));
            return true;
        }

        int seconds;
        try {
            seconds = Integer.parseInt(args[1]);
            // Zero and negative numbers are refused separately from non-numbers, each with its own
            // message key.
            if (seconds <= 0) {
                sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.invalid-seconds-message"));
                return true;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.invalid-number-message"));
            return true;
        }

        startCountdown(sender, displayMode, seconds);
        return true;
    }

    private void startCountdown(final CommandSender sender, final String displayMode, final int seconds) {
        // Restarting cancels the sender's previous countdown before the new task takes its place
        // in the map.
        if (activeCountdowns.containsKey(sender)) {
            activeCountdowns.get(sender).cancel();
        }

        // The tick sound is resolved once per countdown, so config edits apply only to countdowns
        // started later.
        final String soundName = plugin.getConfig().getString("countdown.tick-sound", "BLOCK_NOTE_BLOCK_PLING");
        final Sound sound = getSoundFromConfig(soundName, Sound.BLOCK_NOTE_BLOCK_PLING);

        sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.started-message"));

        BukkitTask task = new BukkitRunnable() {
            // For 3 seconds the task shows 3, 2 and 1 on ticks 0, 20 and 40. On tick 60 it finds
            // 0, plays the finish sound and cancels itself, so 0 is never displayed.
            int timeLeft = seconds;

            @Override
            public void run() {
                if (timeLeft <= 0) {
                    broadcastFinish();
                    activeCountdowns.remove(sender);
                    this.cancel();
                    return;
                }

                String message = String.valueOf(timeLeft);
                switch (displayMode) {
                    case "title":
                        broadcastTitle(message, "");
                        break;
                    case "subtitle":
                        broadcastTitle("", message);
                        break;
                    case "actionbar":
                        broadcastActionBar(message);
                        break;
                }

                playSound(sound);
                timeLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // Stored so that stop and a later restart can find this task.
        activeCountdowns.put(sender, task);
    }

    private void stopCountdown(final CommandSender sender) {
        BukkitTask task = activeCountdowns.get(sender);
        if (task != null) {
            task.cancel();
            activeCountdowns.remove(sender);
            sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.stopped-message"));
        } else {
            sender.sendMessage(plugin.getPrefixManager().formatMessage("countdown.no-countdown-message"));
        }
    }

    private Sound getSoundFromConfig(final String soundName, final Sound defaultSound) {
        try {
            // The name is uppercased, so a config value like block_note_block_pling still matches
            // the enum constant.
            return Sound.valueOf(soundName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound in config: " + soundName + ". Using default sound.");
            return defaultSound;
        }
    }

    private void broadcastTitle(final String title, final String subtitle) {
        final String formattedTitle = HexColor.translateAlternateColorCodes('&', title);
        final String formattedSubtitle = HexColor.translateAlternateColorCodes('&', subtitle);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Fade in, stay and fade out are 5, 20 and 5 ticks, so each number holds for one
            // second, matching the task period.
            player.sendTitle(formattedTitle, formattedSubtitle, 5, 20, 5);
        }
    }

    private void broadcastActionBar(final String message) {
        final String formattedMessage = HexColor.translateAlternateColorCodes('&', message);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // fromLegacyText turns the section-sign colour codes into components for the action
            // bar.
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(formattedMessage));
        }
    }

    private void playSound(final Sound sound) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        }
    }

    private void broadcastFinish() {
        // Read again at each finish, unlike the tick sound.
        final String finishSoundName = plugin.getConfig().getString("countdown.finish-sound", "ENTITY_PLAYER_LEVELUP");
        final Sound finishSound = getSoundFromConfig(finishSoundName, Sound.ENTITY_PLAYER_LEVELUP);

        for (Player player : Bukkit.getOnlinePlayers()) {
            player.playSound(player.getLocation(), finishSound, 1.0f, 1.0f);
        }
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
        List<String> completions = new ArrayList<>();

        // Prefix filtering uses the lowercased typed argument, so ST suggests stop.
        if (args.length == 1) {
            List<String> modes = new ArrayList<>(displayModes);
            modes.add("stop");
            completions.addAll(modes.stream()
                    .filter(mode -> mode.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList()));
        } else if (args.length == 2 && !args[0].equalsIgnoreCase("stop")) {
            // A hint, not a value. It shows for any first argument other than stop, valid mode or
            // not.
            completions.add("<seconds>");
        }

        return completions;
    }
}
