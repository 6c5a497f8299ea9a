// Stand-in for a Bukkit/Spigot server (see README): the server's part that LightChat reaches, and its start.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.*;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.TickScheduler;

public class Server {
    private static final List<String> USAGE = List.of("join <name>", "quit <name>", "op <name>",
            "perm <name> <permission>", "chat <name> <text>", "tab <name> <buffer>", "tp <name> <world> <x> <y> <z>",
            "hold <name> <MATERIAL> <amount> [display name]", "ping <name> <ms>", "papi <name> <text>", "tick <n>");

    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final TickScheduler scheduler = new TickScheduler();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Set<String> operators = new HashSet<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Logger logger = newLogger("Server");
    private final File pluginsFolder;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
        PlaceholderAPIPlugin papi = new PlaceholderAPIPlugin();
        papi.init(this, new PluginDescriptionFile("PlaceholderAPI", "2.11.6", PlaceholderAPIPlugin.class.getName()),
                new File(pluginsFolder, "PlaceholderAPI"), Server.class.getClassLoader());
        pluginManager.addPlugin(papi);
        papi.setEnabled(true);
    }

    public static Logger newLogger(String name) {
        Logger log = new Logger(null, null) {
            @Override
            public void log(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                System.out.println("[" + name + "] " + level + ChatColor.stripColor(new SimpleFormatter().formatMessage(record)));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }
        };
        return log;
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "1.0-stand-in (MC: 1.20.4)";
    }

    /**
     * Always true in this stub, whereas a real server reports its online-mode setting.
     */
    public boolean getOnlineMode() {
        return true;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a copy, so later joins and quits do not show in it, unlike the live view Bukkit
        // returns.
        return List.copyOf(players);
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Creates a world for any name asked, whereas Bukkit's getWorld gives null for a world that is
     * not loaded.
     */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public JavaPlugin loadPlugin(ClassLoader loader) {
        PluginDescriptionFile description;
        JavaPlugin plugin;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(Objects.requireNonNull(in, "plugin.yml"));
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load the plugin of " + loader, e);
        }
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        pluginManager.addPlugin(plugin);
        description.getCommands().keySet().forEach(name -> commandMap.register(new PluginCommand(name, plugin)));
        plugin.getLogger().info("Enabling " + description.getFullName());
        plugin.setEnabled(true);
        return plugin;
    }

    public Player join(String name) {
        if (getPlayerExact(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        Player player = new Player(name, new Location(getWorld("world"), 0, 64, 0));
        player.setOp(operators.contains(name.toLowerCase(Locale.ROOT)));
        players.add(player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(join);
        sendToAll(join.getJoinMessage());
        PlayerCommandSendEvent send = new PlayerCommandSendEvent(player, new HashSet<>(commandMap.getKnownCommands().keySet()));
        pluginManager.callEvent(send);
        player.record("commands", String.join(", ", new TreeSet<>(send.getCommands())));
        return player;
    }

    public void op(String name) {
        operators.add(name.toLowerCase(Locale.ROOT));
        Player player = getPlayerExact(name);
        if (player != null) {
            player.setOp(true);
        }
    }

    public void quit(Player player) {
        if (players.contains(player)) {
            PlayerQuitEvent quit = new PlayerQuitEvent(player, "\u00A7e" + player.getName() + " left the game");
            pluginManager.callEvent(quit);
            players.remove(player);
            player.setOnline(false);
            sendToAll(quit.getQuitMessage());
        }
    }

    private void sendToAll(String message) {
        if (message != null && !message.isEmpty()) {
            getOnlinePlayers().forEach(p -> p.sendMessage(message));
        }
    }

    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, event.getMessage().substring(1));
            }
            return;
        }
        // Fires the chat event on the calling thread while marking it asynchronous, whereas a real
        // server fires player chat off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, text, new LinkedHashSet<>(players));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            event.getRecipients().forEach(p -> p.sendMessage(line));
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        Command target = args.length == 0 ? null : commandMap.getCommand(args[0]);
        if (target == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            target.execute(sender, args[0].toLowerCase(Locale.ROOT), Arrays.copyOfRange(args, 1, args.length));
        } catch (Throwable e) {
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
        }
        return true;
    }

    public List<String> tabComplete(Player player, String buffer) {
        List<String> completions = new ArrayList<>();
        if (buffer.startsWith("/")) {
            String line = buffer.substring(1);
            int space = line.indexOf(' ');
            Command target = space < 0 ? null : commandMap.getCommand(line.substring(0, space));
            if (space < 0) {
                commandMap.getKnownCommands().keySet().stream()
                        .filter(name -> name.regionMatches(true, 0, line, 0, line.length()))
                        .forEach(name -> completions.add("/" + name));
            } else if (target != null) {
                try {
                    completions.addAll(target.tabComplete(player, line.substring(0, space), line.substring(space + 1).split(" ", -1)));
                } catch (Throwable e) {
                    logger.log(Level.SEVERE, "Exception when " + player.getName() + " attempted to tab complete " + buffer, e);
                }
            }
        }
        TabCompleteEvent event = new TabCompleteEvent(player, buffer, completions);
        pluginManager.callEvent(event);
        List<String> result = event.isCancelled() ? new ArrayList<>() : event.getCompletions();
        player.record("tab", String.join(", ", result));
        return result;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
        }
    }

    public void shutdown() {
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) {
            if (plugins[i] instanceof JavaPlugin plugin && plugin.isEnabled()) {
                plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
                try {
                    plugin.setEnabled(false);
                } catch (Throwable e) {
                    logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
                }
                scheduler.cancelTasks(plugin);
                pluginManager.unregisterAll(plugin);
            }
        }
    }

    public static void main(String[] args) {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("plugins"));
        ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
        loop.execute(server::loadPlugins);
        loop.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String consoleLine = line;
                    loop.execute(() -> server.console(consoleLine));
                }
            } catch (IOException e) {
                server.logger.log(Level.WARNING, "Console input failed", e);
            }
            loop.execute(() -> server.console("stop"));
        });
        reader.setDaemon(true);
        reader.start();
    }

    private void loadPlugins() {
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Could not load '" + jar + "'", e);
            }
        }
        logger.info("Done; console lines: " + String.join(" | ", USAGE) + " | stop | <console command>");
    }

    private void console(String line) {
        String[] w = line.trim().split(" +");
        String[] rest = line.stripLeading().split(" +", 3);
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1]);
                case "quit" -> quit(player(w[1]));
                case "op" -> op(w[1]);
                case "perm" -> player(w[1]).grant(w[2]);
                case "chat" -> chat(player(w[1]), rest[2]);
                case "tab" -> tabComplete(player(w[1]), rest[2]);
                case "tp" -> player(w[1]).teleport(new Location(getWorld(w[2]),
                        Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
                case "hold" -> {
                    ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), Integer.parseInt(w[3]));
                    if (w.length > 4) {
                        ItemMeta meta = item.getItemMeta();
                        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', line.trim().split(" +", 5)[4]));
                        item.setItemMeta(meta);
                    }
                    player(w[1]).getInventory().setItemInMainHand(item);
                }
                case "ping" -> player(w[1]).setPing(Integer.parseInt(w[2]));
                case "papi" -> System.out.println("[papi] " + ChatColor.stripColor(PlaceholderAPI.setPlaceholders(player(w[1]), rest[2])));
                case "tick" -> tick(Integer.parseInt(w[1]));
                case "stop" -> {
                    shutdown();
                    System.exit(0);
                }
                default -> dispatchCommand(console, line.trim().substring(line.trim().startsWith("/") ? 1 : 0));
            }
        } catch (NoSuchElementException | IllegalStateException e) {
            System.out.println(e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Usage: " + USAGE.stream().filter(u -> u.startsWith(w[0] + " ")).findFirst().orElse(w[0]));
        }
    }

    private Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new NoSuchElementException("No player named " + name + " is online");
        }
        return player;
    }
}
