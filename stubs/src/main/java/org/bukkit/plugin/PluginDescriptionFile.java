package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile (Bukkit API): a plug-in's plugin.yml, its name, version, main class and commands. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Set<?> commands;

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yml = new Yaml().load(stream);
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
        commands = yml.get("commands") instanceof Map ? ((Map<?, ?>) yml.get("commands")).keySet() : Set.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** The names of the commands that plugin.yml declares. */
    public Set<?> getCommands() {
        return commands;
    }
}
