/*
 * Hides server commands from players unless they are listed in antitabcomplete.yml, both in the
 * command list sent to the client and in tab completion. The constructor loads the file and then
 * registers this object as a listener itself. reloadConfig rereads the allow list and the enabled
 * and op-bypass toggles, and both handlers return early when the feature is off or the sender is
 * an operator with op-bypass on.
 */
package dev.galrafen.lightchat.Anti;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiTabComplete implements Listener {
    private final JavaPlugin plugin;
    private List<String> unblockedTabComplete;
    private boolean opBypass;
    private boolean enabled;

    public AntiTabComplete(JavaPlugin plugin) {
        this.plugin = plugin;
        reloadConfig();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void reloadConfig() {
        File file = new File(plugin.getDataFolder(), "antitabcomplete.yml");
        if (!file.exists()) {
            plugin.saveResource("antitabcomplete.yml", false);
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Entries are compared against lower-cased command names, so only lower-case entries ever
        // match.
        this.unblockedTabComplete = config.getStringList("unblocked-tabcomplete");
        this.opBypass = config.getBoolean("op-bypass", true);
        this.enabled = config.getBoolean("enabled", true);
    }

    @EventHandler
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        if (!enabled || (opBypass && event.getPlayer().isOp())) {
            return;
        }
        
        // Only names on the list survive; a namespaced form such as plugin:cmd stays hidden unless
        // it is listed as written.
        Set<String> allowedCommands = event.getCommands().stream()
            .filter(command -> unblockedTabComplete.contains(command.toLowerCase()))
            .collect(Collectors.toSet());
        // Clearing and refilling changes the collection the event sends to the client.
        event.getCommands().clear();
        event.getCommands().addAll(allowedCommands);
    }

    @EventHandler
    public void onTabComplete(TabCompleteEvent event) {
        if (!enabled || (opBypass && event.getSender().isOp())) {
            return;
        }
        
        String buffer = event.getBuffer().toLowerCase().trim();

        // Buffers without a leading slash, such as ordinary chat text, are left untouched.
        if (buffer.startsWith("/")) {
            // Example: "/tp alice" gives "tp". A bare "/" gives an empty name, which is blocked
            // unless the list contains an empty entry.
            String command = buffer.split(" ")[0].substring(1);
            if (!unblockedTabComplete.contains(command)) {
                event.setCancelled(true);
            } else {
                List<String> completions = event.getCompletions().stream()
                        .filter(completion -> {
                            // Suggestions that are not commands, such as player names or
                            // arguments, are always kept; command suggestions must themselves be
                            // on the list.
                            if (!completion.startsWith("/")) return true;
                            String completionCommand = completion.split(" ")[0].substring(1).toLowerCase();
                            return unblockedTabComplete.contains(completionCommand);
                        })
                        .collect(Collectors.toList());
                event.setCompletions(completions);
            }
        }
    }
}
