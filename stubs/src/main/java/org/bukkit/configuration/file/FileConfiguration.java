// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();
    private ConfigurationSection defaults;

    protected FileConfiguration() {
        super(null, "");
        root = this;
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public ConfigurationSection getDefaults() {
        return defaults;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public abstract String saveToString();

    /**
     * Defaults are merged only into the saved text here; in Bukkit, copyDefaults also makes key
     * and value lookups list default entries.
     */
    protected Map<String, Object> valuesToSave() {
        Map<String, Object> out = toMap();
        if (options.copyDefaults() && defaults != null) {
            merge(out, defaults.toMap());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> out, Map<String, Object> defaults) {
        defaults.forEach((key, value) -> {
            if (out.get(key) instanceof Map<?, ?> own && value instanceof Map<?, ?>) {
                merge((Map<String, Object>) own, (Map<String, Object>) value);
            } else {
                out.putIfAbsent(key, value);
            }
        });
    }
}
