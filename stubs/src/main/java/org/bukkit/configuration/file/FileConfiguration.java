package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.MemorySection;

/** Stand-in for Bukkit's FileConfiguration (Bukkit API): a configuration that is saved to a file. */
public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    public abstract void save(File file) throws IOException;
}
