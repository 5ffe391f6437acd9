/*
 * Loads YAML files from the plugin's data folder. The first time, it copies a bundled default when
 * the jar has one and otherwise creates the file from whatever was loaded.
 */
package m.deaddisa.deadsalary.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Config {
    /**
     * Resolved once as the plugin whose class loader loaded Config; if Config is not loaded by a
     * plugin's class loader, the static initializer fails.
     */
    private static JavaPlugin instance;

    static {
        instance = JavaPlugin.getProvidingPlugin(Config.class);
    }

    public static FileConfiguration getFile(String fileName) {
        final File file = new File(instance.getDataFolder(), fileName);
        // Without a bundled default the file is loaded (or created empty) and written back.
        if (instance.getResource(fileName) == null) {
            return save(YamlConfiguration.loadConfiguration(file), fileName);
        }
        if (!file.exists()) {
            // false means an existing file is never overwritten, so the copy happens only when the
            // file is absent.
            instance.saveResource(fileName, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Writes the config to the named file in the data folder and returns the same object so calls
     * can be chained; an IOException is printed, not thrown.
     */
    public static FileConfiguration save(FileConfiguration yamlConfig, String fileName) {
        try {
            yamlConfig.save(new File(instance.getDataFolder(), fileName));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return yamlConfig;
    }
}
