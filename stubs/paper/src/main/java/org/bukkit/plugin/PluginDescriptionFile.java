// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile (see README): the fields of plugin.yml that are read.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile implements PluginMeta {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        Object dep = map.get("depend");
        depend = dep instanceof List<?> list ? (List<String>) list : List.of();
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getVersion() { return version; }

    public String getMain() { return main; }

    public List<String> getDepend() { return depend; }

    public String getFullName() { return name + " v" + version; }
}
