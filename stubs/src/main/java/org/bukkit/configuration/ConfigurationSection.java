package org.bukkit.configuration;

import java.util.Set;

/** Stand-in for Bukkit's ConfigurationSection (Bukkit API): values under dotted paths, such as "a.b". */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    int getInt(String path);

    double getDouble(String path);
}
