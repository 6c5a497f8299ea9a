package dev.galrafen.lightchat.Commands;

import dev.galrafen.lightchat.HexColor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * This handler makes it possible so that when a player inputs an invalid command 
 * on your server, you can send them a configurable message.
 * 
 * The way this works is it uses the PlayerCommandPreprocessEvent to try and find 
 * the command; if it cannot be found we deem it as an invalid command and send a 
 * configurable message to the player.
 */
public class ServerInvalidCommandHandler implements Listener {
    /**
     * A weak reference keeps this listener from holding the plugin reachable. Every use checks it
     * for null first.
     */
    private final WeakReference<JavaPlugin> pluginRef;
    private volatile String unknownCommandMessage;
    private volatile CommandMap commandMap;

    public ServerInvalidCommandHandler(JavaPlugin plugin) {
        this.pluginRef = new WeakReference<>(plugin);
        loadMessages();
        getCommandMap();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private void loadMessages() {
        JavaPlugin plugin = pluginRef.get();
        if (plugin == null) return;

        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        FileConfiguration messages = YamlConfiguration.loadConfiguration(messagesFile);
        this.unknownCommandMessage = HexColor.translateAlternateColorCodes('&', 
            messages.getString("server-unknown-command"));
    }

    private void getCommandMap() {
        try {
            // The server holds its CommandMap in a non-public field named "commandMap", which is
            // read through reflection. If this fails, commandMap stays null and every command is
            // let through.
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            this.commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
        } catch (Exception e) {
            JavaPlugin plugin = pluginRef.get();
            if (plugin != null) {
                plugin.getLogger().warning("Failed to get command map");
            }
        }
    }

    /**
     * LOWEST runs before other listeners, so an unknown command is cancelled before they see it.
     * Commands that are already cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // For example, "/foo bar baz" splits into "/foo" and "bar baz", and substring(1) then
        // gives "foo".
        String[] parts = event.getMessage().split(" ", 2);
        String command = parts[0].substring(1); // Remove leading slash

        if (commandMap != null && commandMap.getCommand(command) == null) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(unknownCommandMessage);
        }
    }

    /**
     * Only the message is reread. The command map found at construction is kept.
     */
    public void reload() {
        loadMessages();
    }

    public void destroy() {
        HandlerList.unregisterAll(this);
    }
}
