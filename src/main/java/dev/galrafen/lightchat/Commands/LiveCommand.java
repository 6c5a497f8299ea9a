/*
 * Announces a live stream to every online player with an optional title and subtitle, clickable
 * chat lines that open the link, and a sound. onCommand takes the link either from the arguments
 * or from the platform table under live.platforms in config.yml. sendLiveMessage then fills
 * %liveprefix%, %livelink% and %platform% into templates from messages.yml. reloadConfigs loads
 * both files once, from the constructor, into fields of this class.
 */
package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;
import dev.galrafen.lightchat.LightChat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class LiveCommand implements CommandExecutor, TabCompleter {

    private final LightChat plugin;
    /**
     * Snapshot of config.yml taken at construction. This class does not see later edits to the
     * file.
     */
    private FileConfiguration config;
    private FileConfiguration messages;

    public LiveCommand(LightChat plugin) {
        this.plugin = plugin;
        reloadConfigs();

        plugin.getCommand("live").setExecutor(this);
        plugin.getCommand("live").setTabCompleter(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Enabled by default when the key is absent.
        if (!config.getBoolean("live.enabled", true)) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&',
                    messages.getString("live.disabled", "&cLive feature is disabled.")));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(HexColor.translateAlternateColorCodes('&',
                    messages.getString("live.usage", "&cUsage: /live <platform> or /live link <custom_link>")));
            return true;
        }

        String platform;
        String link;

        // The link form takes the second argument as the URL and labels the platform Custom.
        if (args[0].equalsIgnoreCase("link")) {
            if (args.length < 2) {
                // This fallback text names only the link form, but it is read from the same
                // live.usage key as the general usage message.
                sender.sendMessage(HexColor.translateAlternateColorCodes('&',
                        messages.getString("live.usage", "&cUsage: /live link <custom_link>")));
                return true;
            }
            platform = "Custom";
            link = args[1];
        } else {
            // Lowercased, so Twitch looks up live.platforms.twitch.
            platform = args[0].toLowerCase();
            // A second argument overrides the configured link but keeps the platform name, as in
            // /live youtube <url>.
            if (args.length >= 2) {
                link = args[1];
            } else {
                link = config.getString("live.platforms." + platform);
                if (link == null) {
                    // getKeys(false) lists only the direct child keys, that is, the platform
                    // names.
                    String platforms = String.join(", ", config.getConfigurationSection("live.platforms").getKeys(false));
                    sender.sendMessage(HexColor.translateAlternateColorCodes('&',
                            messages.getString("live.invalid_platform", "&cInvalid platform. Available platforms: %platforms%")
                                    .replace("%platforms%", platforms)));
                    return true;
                }
            }
        }

        sendLiveMessage(link, platform);
        return true;
    }

    private void sendLiveMessage(String link, String platform) {
        String prefix = HexColor.translateAlternateColorCodes('&', messages.getString("live.prefix", "&a[Live] "));
        boolean titleEnabled = config.getBoolean("live.title_enabled", true);
        boolean subtitleEnabled = config.getBoolean("live.subtitle_enabled", true);

        // A disabled title or subtitle becomes empty, and when both are empty no title is sent at
        // all.
        String title = titleEnabled ? messages.getString("live.title", "") : "";
        String subtitle = subtitleEnabled ? messages.getString("live.subtitle", "") : "";

        if (!title.isEmpty() || !subtitle.isEmpty()) {
            String formattedTitle = title
                    .replace("%liveprefix%", prefix)
                    .replace("%livelink%", link)
                    .replace("%platform%", platform);
            formattedTitle = HexColor.translateAlternateColorCodes('&', formattedTitle);

            String formattedSubtitle = subtitle
                    .replace("%liveprefix%", prefix)
                    .replace("%livelink%", link)
                    .replace("%platform%", platform);
            formattedSubtitle = HexColor.translateAlternateColorCodes('&', formattedSubtitle);

            for (Player player : Bukkit.getOnlinePlayers()) {
                // Fade in 10, stay 70 and fade out 20 ticks, about five seconds in all.
                player.sendTitle(formattedTitle, formattedSubtitle, 10, 70, 20);
            }
        }

        // Each entry in the live.message list becomes its own component with the same hover and
        // click, so every line is clickable. If the list is absent, no chat lines are sent.
        List<String> messageTemplate = messages.getStringList("live.message");
        for (String line : messageTemplate) {
            String formattedLine = line
                    .replace("%liveprefix%", prefix)
                    .replace("%livelink%", link)
                    .replace("%platform%", platform);
            formattedLine = HexColor.translateAlternateColorCodes('&', formattedLine);

            // Wrapping the parsed parts in one TextComponent lets a single hover and click event
            // cover the whole line.
            TextComponent messageComponent = new TextComponent(TextComponent.fromLegacyText(formattedLine));

            // Get hover message from messages.yml
            String hoverMessage = messages.getString("live.link-hover", "&eClick to open live stream: &6%url%")
                    .replace("%url%", link);
            hoverMessage = HexColor.translateAlternateColorCodes('&', hoverMessage);
            BaseComponent[] hoverComponents = TextComponent.fromLegacyText(hoverMessage);
            messageComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverComponents));

            // The link is passed to OPEN_URL exactly as typed or configured.
            messageComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, link));

            for (Player player : Bukkit.getOnlinePlayers()) {
                player.spigot().sendMessage(messageComponent);
            }
        }

        String soundName = config.getString("live.sound", "ENTITY_PLAYER_LEVELUP");
        // An empty live.sound turns the sound off. Any other name is uppercased before the lookup.
        if (soundName != null && !soundName.isEmpty()) {
            try {
                Sound sound = Sound.valueOf(soundName.toUpperCase());
                for (Player player : Bukkit.getOnlinePlayers()) {
                    player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
                }
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid sound name in config.yml: " + soundName);
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Suggestions are the configured platform keys plus link, filtered by the lowercased
            // prefix. A key containing capitals matches only while the typed argument is still
            // empty.
            List<String> suggestions = new ArrayList<>(config.getConfigurationSection("live.platforms").getKeys(false));
            suggestions.add("link");
            return suggestions.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Null lets Bukkit fall back to its default completion for later arguments.
        return null;
    }

    private void reloadConfigs() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        // saveResource copies the bundled default only when the file is missing, so user edits are
        // kept.
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        this.config = YamlConfiguration.loadConfiguration(configFile);

        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        this.messages = YamlConfiguration.loadConfiguration(messagesFile);
    }
}
