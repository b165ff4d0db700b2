// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration (see README): hands on to SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.util.Map;
import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    /**
     * No header or comments are written, while Bukkit's YamlConfiguration keeps them.
     */
    @Override
    public String saveToString() {
        synchronized (lock()) {
            return map.isEmpty() ? "" : yaml().dump(toMap());
        }
    }

    @Override
    public void loadFromString(String contents) {
        Object loaded = yaml().load(contents);
        synchronized (lock()) {
            map.clear();
            // A top level that is not a map leaves the configuration empty; Bukkit throws
            // InvalidConfigurationException instead.
            if (loaded instanceof Map<?, ?> values) values.forEach((k, v) -> set(String.valueOf(k), v));
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.load(file);
        } catch (Exception e) {
            Bukkit.getServer().log("[SEVERE] Cannot load " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
            config.loadFromString(text.toString());
        } catch (Exception e) {
            Bukkit.getServer().log("[SEVERE] Cannot load configuration: " + e);
        }
        return config;
    }
}
