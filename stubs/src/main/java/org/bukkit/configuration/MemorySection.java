package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for Bukkit's MemorySection (Bukkit API): a section kept as a map, in which a nested map is a section. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> values;

    protected MemorySection(Map<String, Object> values) {
        this.values = values;
    }

    /** Follows the dotted path through nested sections; null where it leads nowhere. */
    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** This section's own keys; with deep, also the paths of all the keys below them. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (String key : values.keySet()) {
            keys.add(key);
            ConfigurationSection section = deep ? getConfigurationSection(key) : null;
            if (section != null) {
                section.getKeys(true).forEach(below -> keys.add(key + "." + below));
            }
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
