package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin (Bukkit API): what the plug-in manager hands out; JavaPlugin is the one kind here. */
public interface Plugin {
    String getName();

    void onDisable();
}
