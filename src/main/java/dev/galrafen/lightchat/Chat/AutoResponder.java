/*
 * Listens to chat and sometimes answers it automatically. It lowercases the message and finds the
 * longest configured trigger that is either the whole message or appears in it as a whole word. It
 * then passes a random draw against the configured chance and picks a random answer for that
 * trigger. The answer has placeholders filled and the prefix prepended, and goes either to the
 * event's recipients or to the sender alone. reloadConfig fills the shared trigger map from
 * autoresponder.yml. A per-player cooldown set, emptied by a scheduled task, allows one attempted
 * reply per player per cooldown window.
 */
package dev.galrafen.lightchat.Chat;

import dev.galrafen.lightchat.Commands.Utils;
import dev.galrafen.lightchat.HexColor;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoResponder implements Listener {
    private final JavaPlugin plugin;
    private FileConfiguration config;
    private boolean enabled;
    private String prefix;
    private double responseChance;
    /**
     * Keyed by lowercased trigger; every trigger of one config entry shares that entry's
     * ResponseData, and a trigger listed under two entries keeps whichever was put last.
     */
    private Map<String, ResponseData> responses = new HashMap<>();
    /**
     * Synchronized because onChat runs on asynchronous chat threads while the removal task runs on
     * the main server thread.
     */
    private Set<UUID> cooldown = Collections.synchronizedSet(new HashSet<>());
    /**
     * A delay in server ticks, as passed to runTaskLater.
     */
    private final long cooldownDuration = 20L; // 1 секунда

    public AutoResponder(JavaPlugin plugin) {
        this.plugin = plugin;
        reloadConfig();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChat(AsyncPlayerChatEvent event) {
        // MONITOR priority runs after the other listeners, so a message they cancelled, such as an
        // inventory or item placeholder message, gets no reply.
        if (!enabled || event.isCancelled()) return;

        final Player player = event.getPlayer();
        // Lowercasing here matches the lowercased map keys built in reloadConfig.
        final String message = event.getMessage().toLowerCase();

        if (cooldown.contains(player.getUniqueId())) return;

        Map.Entry<String, ResponseData> bestMatch = null;
        for (Map.Entry<String, ResponseData> entry : responses.entrySet()) {
            final String trigger = entry.getKey();
            // Pattern.quote keeps regex characters in a trigger literal, and the \b boundaries
            // mean "hi" matches "oh hi there" but not "this".
            if (message.equals(trigger) || message.matches(".*\\b" + Pattern.quote(trigger) + "\\b.*")) {
                // The longest trigger wins: for "hi there!" both "hi" and "hi there" match, and
                // "hi there" is chosen; equal lengths keep the first one met in HashMap order,
                // which is unspecified.
                if (bestMatch == null || trigger.length() > bestMatch.getKey().length()) {
                    bestMatch = entry;
                }
            }
        }
        if (bestMatch == null) return;
        // nextDouble returns a value in [0, 1), so with chance 0.3 only draws up to 0.3 continue,
        // about 30% of matches; a chance of 1 or more always continues.
        if (ThreadLocalRandom.current().nextDouble() > responseChance) return;

        // The cooldown starts before the answers list is checked, so a trigger with no answers
        // still puts the player on cooldown.
        cooldown.add(player.getUniqueId());
        new BukkitRunnable(){
            public void run() { cooldown.remove(player.getUniqueId()); }
        }.runTaskLater(plugin, cooldownDuration);

        final ResponseData responseData = bestMatch.getValue();
        final List<String> answers = responseData.getAnswers();
        if (answers.isEmpty()) return;

        final String response = answers.get(ThreadLocalRandom.current().nextInt(answers.size()));

        // Sending happens in a task on the main server thread, 3 ticks after the chat event.
        new BukkitRunnable(){
            public void run() {
                if (player.isOnline()) {
                    // For send-to-all, the event's recipients are copied into a new set when the
                    // task runs.
                    sendFormattedResponse(player, response,
                            responseData.isSendToAll() ? new HashSet<>(event.getRecipients()) : Collections.singleton(player));
                }
            }
        }.runTaskLater(plugin, 3L);
    }

    private void sendFormattedResponse(Player player, String response, Collection<Player> recipients) {
        // %.0f rounds each coordinate, so X 10.6 becomes "11"; the string is built even when the
        // response has no %location%.
        final String location = String.format("X: %.0f, Y: %.0f, Z: %.0f", player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ());
        // Placeholders are filled first and color codes translated afterwards, over the prefix and
        // the filled response together.
        final String formatted = HexColor.translateAlternateColorCodes('&', prefix +
                response.replace("%player%", player.getName())
                        .replace("%world%", player.getWorld().getName())
                        .replace("%health%", String.valueOf((int) player.getHealth()))
                        .replace("%level%", String.valueOf(player.getLevel()))
                        .replace("%ping%", String.valueOf(Utils.getPlayerPing(player)))
                        .replace("%location%", location));
        for (Player p : recipients) if (p.isOnline()) p.sendMessage(formatted);
    }

    public void reloadConfig() {
        final File configFile = new File(plugin.getDataFolder(), "autoresponder.yml");
        // The false flag means an existing file is never overwritten by the bundled copy.
        if (!configFile.exists()) plugin.saveResource("autoresponder.yml", false);
        config = YamlConfiguration.loadConfiguration(configFile);

        enabled = config.getBoolean("enabled", true);
        prefix = config.getString("prefix", "&8[&6AI&8] &7");
        responseChance = config.getDouble("response-chance", 0.3);

        // Clearing first means triggers removed from the file stop matching after a reload.
        responses.clear();
        if (config.getConfigurationSection("responses") != null) {
            config.getConfigurationSection("responses").getKeys(false).forEach(key -> {
                final List<String> triggers = config.getStringList("responses." + key + ".triggers");
                final List<String> answers = config.getStringList("responses." + key + ".answers");
                // send-to-all defaults to true, so an entry without it answers everyone who saw
                // the message.
                final boolean sendToAll = config.getBoolean("responses." + key + ".send-to-all", true);

                // All triggers of one entry get ResponseData objects that hold the same answers
                // list instance.
                triggers.forEach(trigger -> responses.put(trigger.toLowerCase(), new ResponseData(answers, sendToAll)));
            });
        }
    }

    /**
     * Pairs the answer list of one config entry with whether its reply goes to all recipients or
     * only the sender.
     */
    private static class ResponseData {
        private final List<String> answers;
        private final boolean sendToAll;

        public ResponseData(List<String> answers, boolean sendToAll) {
            this.answers = answers;
            this.sendToAll = sendToAll;
        }

        public List<String> getAnswers() { return answers; }
        public boolean isSendToAll() { return sendToAll; }
    }
}
