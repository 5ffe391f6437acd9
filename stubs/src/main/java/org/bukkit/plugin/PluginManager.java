package org.bukkit.plugin;

/** Stand-in for Bukkit's PluginManager (Bukkit API): finds a loaded plug-in by its name and disables one. */
public interface PluginManager {
    Plugin getPlugin(String name);

    void disablePlugin(Plugin plugin);
}
