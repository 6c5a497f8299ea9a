package dev.galrafen.lightchat;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

// Loads LightChat from the test class path into a fresh stand-in server, as the server loads it.
abstract class PluginHarness {
    /**
     * A setting in the "file:path=value" form that start takes.
     */
    static final String NO_SPAM = "config.yml:spam_cooldown_seconds=0";

    /**
     * JUnit creates a fresh folder for each test. All starts within one test share it, so the
     * plugin's files outlive a restart.
     */
    @TempDir
    Path plugins;
    Server server;

    // Each setting, "file:path=value", is written into plugins/LightChat/file before the start.
    void start(String... settings) throws Exception {
        stop();
        System.setProperty("bstats.relocatecheck", "false");
        // Points the plugin's update check at files in this folder. The file below is only written
        // when absent, so a version a test writes survives later starts.
        System.setProperty("lightchat.update-url", plugins.toUri() + "update-");
        Files.createDirectories(plugins.resolve("bStats"));
        Files.writeString(plugins.resolve("bStats/config.yml"), "enabled: false\n");
        if (!Files.exists(plugins.resolve("update-116760"))) {
            Files.writeString(plugins.resolve("update-116760"), "1.0");
        }
        for (String setting : settings) {
            String[] parts = setting.split("[:=]", 3);
            File file = plugins.resolve("LightChat").resolve(parts[0]).toFile();
            // The first setting for a file copies the bundled resource, so the keys that are not
            // set keep the values shipped with the plugin.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (InputStream in = getClass().getResourceAsStream("/" + parts[0])) {
                    Files.copy(in, file.toPath());
                }
            }
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
            // The value is parsed as YAML, so "0" is stored as a number and "false" as a boolean
            // instead of as text.
            yaml.set(parts[1], new Yaml().load(parts[2]));
            yaml.save(file);
        }
        server = new Server(plugins.toFile());
        server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    Player join(String name, String... permissions) {
        Player player = server.join(name);
        for (String permission : permissions) {
            player.grant(permission);
        }
        // Clears every online inbox, including earlier players', so join output never reaches a
        // later got.
        server.getOnlinePlayers().forEach(online -> online.received.clear());
        return player;
    }

    Player op(String name) {
        Player player = join(name);
        // Operator rights are granted only after joining, so anything done at join sees a plain
        // player. StartTest calls server.op before join when that matters.
        player.setOp(true);
        return player;
    }

    void chat(Player player, String text) {
        server.chat(player, text);
    }

    String console(String command) {
        // got drains all console output, including any not yet read from earlier steps.
        server.dispatchCommand(server.getConsoleSender(), command);
        return got(server.getConsoleSender().received);
    }

    // What reached a player (or the console) since the last look, colour codes stripped.
    static String got(Player player) {
        return got(player.received);
    }

    static String got(List<String> received) {
        String text = ChatColor.stripColor(String.join("\n", received));
        // Clearing the given list makes each line come back from got only once.
        received.clear();
        return text;
    }
}
