/*
 * Serves as the plugin's entry point and the shared holder of its configuration. On enable it
 * loads config.yml, six bundled YAML files and data.yml, then builds the feature objects,
 * registers them as listeners and command executors, and finally starts metrics, update checks and
 * an optional PlaceholderAPI expansion. The steps must run in that order: constructors receive
 * this plugin after the configs exist, and registration reads the fields the constructors filled.
 * Other classes reach the shared state through getCustomConfig, getDataConfig and saveDataFile,
 * and onDisable writes data.yml back.
 */
package dev.galrafen.lightchat;

import dev.galrafen.lightchat.Anti.AntiAdvertising;
import dev.galrafen.lightchat.Anti.AntiCaps;
import dev.galrafen.lightchat.Anti.AntiColorCode;
import dev.galrafen.lightchat.Anti.AntiLongRepeatedChars;
import dev.galrafen.lightchat.Anti.AntiMessageRepeat;
import dev.galrafen.lightchat.Anti.AntiSpaceSpam;
import dev.galrafen.lightchat.Anti.AntiSpam;
import dev.galrafen.lightchat.Anti.AntiSwear;
import dev.galrafen.lightchat.Anti.AntiTabComplete;
import dev.galrafen.lightchat.Anti.BlockCommand;
import dev.galrafen.lightchat.Chat.AutoResponder;
import dev.galrafen.lightchat.Chat.ChatClear;
import dev.galrafen.lightchat.Chat.ChatDisable;
import dev.galrafen.lightchat.Chat.ChatEnable;
import dev.galrafen.lightchat.Chat.ChatInventory;
import dev.galrafen.lightchat.Chat.ChatItems;
import dev.galrafen.lightchat.Chat.ColorfulChat;
import dev.galrafen.lightchat.Chat.JoinQuitMessage;
import dev.galrafen.lightchat.Chat.Mention;
import dev.galrafen.lightchat.Chat.PlayerChatClear;
import dev.galrafen.lightchat.Chat.PrefixManager;
import dev.galrafen.lightchat.Chat.ProximityChat;
import dev.galrafen.lightchat.Chat.ToggleChat;
import dev.galrafen.lightchat.Chat.WelcomeListener;
import dev.galrafen.lightchat.Commands.ActionBarCommand;
import dev.galrafen.lightchat.Commands.AnnounceCommand;
import dev.galrafen.lightchat.Commands.BroadCastCommand;
import dev.galrafen.lightchat.Commands.CountdownCommand;
import dev.galrafen.lightchat.Commands.DNDPlaceholderExpansion;
import dev.galrafen.lightchat.Commands.DiscordCommand;
import dev.galrafen.lightchat.Commands.DoNotDisturb;
import dev.galrafen.lightchat.Commands.LiveCommand;
import dev.galrafen.lightchat.Commands.MsgCommand;
import dev.galrafen.lightchat.Commands.PingCommand;
import dev.galrafen.lightchat.Commands.ReloadCommand;
import dev.galrafen.lightchat.Commands.ReplyCommand;
import dev.galrafen.lightchat.Commands.ServerInvalidCommandHandler;
import dev.galrafen.lightchat.Commands.SubtitleCommand;
import dev.galrafen.lightchat.Commands.TitleCommand;
import dev.galrafen.lightchat.Commands.WebsiteCommand;
import dev.galrafen.lightchat.UpdateChecker.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bstats.bukkit.Metrics;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public final class LightChat extends JavaPlugin {

    /**
     * Keyed by the exact file name including ".yml" and filled by reloadCustomConfig; a name that
     * was never loaded maps to nothing.
     */
    private final Map<String, FileConfiguration> customConfigs = new HashMap<>();
    /**
     * Loaded in onEnable and also on demand by getDataConfig; dataFile is the path that
     * saveDataFile writes to.
     */
    private FileConfiguration dataConfig;
    private File dataFile;
    private AntiSwear antiSwear;
    private AntiSpam antiSpam;
    private AntiLongRepeatedChars antiLongRepeatedChars;
    private AntiAdvertising antiAdvertising;
    private AntiTabComplete antiTabComplete;
    private BlockCommand blockCommand;
    private AntiMessageRepeat antiMessageRepeat;
    private AntiColorCode antiColorCode;
    private AutoResponder autoResponder;
    private ColorfulChat colorfulChat;
    private UpdateChecker updateChecker;
    private AntiSpaceSpam antiSpaceSpam;
    private LiveCommand liveCommand;
    private PrefixManager prefixManager;
    private ProximityChat proximityChat;
    /**
     * Kept so onDisable can call destroy on it and then drop the reference.
     */
    private ServerInvalidCommandHandler commandHandler;

    @Override
    public void onEnable() {
        // Configs and data.yml are read before any feature object is built, so constructors that
        // read them find them loaded.
        loadConfigFiles();
        loadDataFile();
        
        // Initialize managers and handlers
        prefixManager = new PrefixManager(this);
        // Must run before registerEvents and registerCommands, which pass these fields on; calling
        // them first would hand null listeners and executors to Bukkit.
        initializeFeatures();
        registerEvents();
        registerCommands();
        commandHandler = new ServerInvalidCommandHandler(this);
        
        // Initialize bStats
        int pluginId = 23591;
        new Metrics(this, pluginId);
        
        // Check for updates
        updateChecker = new UpdateChecker(this, 116760);
        // Runs one check straight away, then starts the repeating check.
        updateChecker.checkOnStartup();
        updateChecker.startUpdateCheckTask();

        // Register PlaceholderAPI expansion if available
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // The expansion is only created when a plugin named PlaceholderAPI is loaded, so
            // servers without it never touch that code.
            new DNDPlaceholderExpansion(this).register();
        }
    }

    @Override
    public void onDisable() {
        // onDisable can run after onEnable failed before the handler was built, so the field may
        // still be null. Clearing it afterwards stops a second disable from destroying it twice.
        if (commandHandler != null) {
            commandHandler.destroy();
            commandHandler = null;
        }
        // Removes every listener this plugin registered and cancels its scheduled tasks, so
        // nothing keeps firing after disable.
        HandlerList.unregisterAll(this);
        getServer().getScheduler().cancelTasks(this);
        customConfigs.clear();
        // Only data.yml is written back; the custom configs are read-only here, so clearing the
        // map beforehand loses nothing.
        saveDataFile();
    }

    private void loadConfigFiles() {
        FileConfiguration config = getConfig();
        // saveDefaultConfig writes the bundled config.yml only when no file exists, so admin edits
        // are kept; reloadConfig then re-reads it from disk.
        config.options().copyDefaults(true);
        saveDefaultConfig();
        reloadConfig();
        
        // Each name must also ship as a resource in the jar, because saveResource throws
        // IllegalArgumentException for a missing resource when the file is absent.
        String[] configFiles = {"messages.yml", "antiadvertising.yml", "antitabcomplete.yml", 
                               "blockcommand.yml", "autoresponder.yml", "antiswear.yml"};
        for (String fileName : configFiles) {
            reloadCustomConfig(fileName);
        }
    }

    /**
     * Replaces any cached entry for this name with a fresh parse from disk. With replace=false, an
     * existing file is never overwritten by the default.
     */
    public void reloadCustomConfig(String fileName) {
        File file = new File(getDataFolder(), fileName);
        if (!file.exists()) {
            saveResource(fileName, false);
        }
        // YamlConfiguration.loadConfiguration logs a broken file and returns an empty
        // configuration rather than throwing, so the map always gets an entry.
        customConfigs.put(fileName, YamlConfiguration.loadConfiguration(file));
    }

    /**
     * Returns null for names not loaded, for example "messages" without the ".yml" suffix.
     */
    public FileConfiguration getCustomConfig(String fileName) {
        return customConfigs.get(fileName);
    }

    /**
     * Works like reloadCustomConfig for data.yml, but keeps the File so saveDataFile can write to
     * the same path.
     */
    public void loadDataFile() {
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            saveResource("data.yml", false);
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Loads the file lazily if it is read before onEnable has loaded it.
     */
    public FileConfiguration getDataConfig() {
        if (dataConfig == null) {
            loadDataFile();
        }
        return dataConfig;
    }

    /**
     * The null check skips saving when data.yml was never loaded. An IOException is only printed,
     * so a failed save does not stop the rest of onDisable.
     */
    public void saveDataFile() {
        try {
            if (dataConfig != null) {
                dataConfig.save(dataFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onEnable has built the manager.
     */
    public PrefixManager getPrefixManager() {
        return prefixManager;
    }

    /**
     * Each object is built once, and the same instances are shared: antiSwear and antiAdvertising
     * also go into MsgCommand, and liveCommand serves as both executor and tab completer.
     */
    private void initializeFeatures() {
        antiSwear = new AntiSwear(this);
        antiSpam = new AntiSpam(this);
        antiLongRepeatedChars = new AntiLongRepeatedChars(this);
        antiAdvertising = new AntiAdvertising(this);
        antiTabComplete = new AntiTabComplete(this);
        blockCommand = new BlockCommand(this);
        antiMessageRepeat = new AntiMessageRepeat(this);
        antiColorCode = new AntiColorCode(this);
        autoResponder = new AutoResponder(this);
        colorfulChat = new ColorfulChat(this);
        antiSpaceSpam = new AntiSpaceSpam(this);
        liveCommand = new LiveCommand(this);
        proximityChat = new ProximityChat(this);
    }

    private void registerEvents() {
        getServer().getPluginManager().registerEvents(antiSwear, this);
        getServer().getPluginManager().registerEvents(new JoinQuitMessage(this), this);
        // AntiCaps, ChatInventory and ChatItems receive the config object current at this point
        // rather than the plugin. A later reloadConfig, which replaces that object, does not reach
        // them.
        getServer().getPluginManager().registerEvents(new AntiCaps(getConfig()), this);
        getServer().getPluginManager().registerEvents(new ChatInventory(getConfig()), this);
        getServer().getPluginManager().registerEvents(new ChatItems(getConfig()), this);
        getServer().getPluginManager().registerEvents(antiSpam, this);
        getServer().getPluginManager().registerEvents(antiLongRepeatedChars, this);
        getServer().getPluginManager().registerEvents(antiAdvertising, this);
        getServer().getPluginManager().registerEvents(new Mention(this), this);
        getServer().getPluginManager().registerEvents(antiTabComplete, this);
        getServer().getPluginManager().registerEvents(blockCommand, this);
        getServer().getPluginManager().registerEvents(antiMessageRepeat, this);
        getServer().getPluginManager().registerEvents(antiColorCode, this);
        getServer().getPluginManager().registerEvents(antiSpaceSpam, this); // Register anti-space-spam listener
        getServer().getPluginManager().registerEvents(new WelcomeListener(this), this);
        getServer().getPluginManager().registerEvents(proximityChat, this);
    }

    /**
     * getCommand returns null for a name not declared in plugin.yml, and setExecutor would then
     * throw a NullPointerException, so every name here must be listed there.
     */
    private void registerCommands() {
        getCommand("chatclear").setExecutor(new ChatClear(this));
        getCommand("chatdisable").setExecutor(new ChatDisable(this));
        getCommand("chatenable").setExecutor(new ChatEnable(this));
        getCommand("lightchatreload").setExecutor(new ReloadCommand(this));
        getCommand("lightchathelp").setExecutor(new HelpCommand());
        getCommand("msg").setExecutor(new MsgCommand(this, antiSwear, antiAdvertising));
        getCommand("website").setExecutor(new WebsiteCommand(this));
        getCommand("discord").setExecutor(new DiscordCommand(this));
        getCommand("ping").setExecutor(new PingCommand(this));
        getCommand("title").setExecutor(new TitleCommand(this));
        getCommand("actionbar").setExecutor(new ActionBarCommand(this));
        getCommand("broadcast").setExecutor(new BroadCastCommand(this));
        getCommand("announce").setExecutor(new AnnounceCommand(this));
        getCommand("dnd").setExecutor(new DoNotDisturb(this));
        getCommand("togglechat").setExecutor(new ToggleChat(this));
        getCommand("reply").setExecutor(new ReplyCommand(this));
        getCommand("pchatclear").setExecutor(new PlayerChatClear(this));
        getCommand("subtitle").setExecutor(new SubtitleCommand(this));
        // One object serves as both executor and tab completer, so both share its state.
        getCommand("live").setExecutor(liveCommand);
        getCommand("live").setTabCompleter(liveCommand);
        CountdownCommand countdown = new CountdownCommand(this);
        getCommand("countdown").setExecutor(countdown);
        getCommand("countdown").setTabCompleter(countdown);
    }
}
