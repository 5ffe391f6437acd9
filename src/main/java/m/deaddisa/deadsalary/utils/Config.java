package m.deaddisa.deadsalary.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Config {
    private static int[] constants;
    private static JavaPlugin instance;

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static void initConstants() {
        constants = new int[1];
        constants[0] = 0;
    }

    static {
        initConstants();
        instance = JavaPlugin.getProvidingPlugin(Config.class);
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    public static FileConfiguration getFile(String fileName) {
        final File file = new File(instance.getDataFolder(), fileName);
        // Without a bundled default the file is loaded (or created empty) and written back.
        if (isNull(instance.getResource(fileName))) {
            return save(YamlConfiguration.loadConfiguration(file), fileName);
        }
        if (isZero(file.exists() ? 1 : 0)) {
            instance.saveResource(fileName, constants[0] != 0);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration save(FileConfiguration yamlConfig, String fileName) {
        try {
            yamlConfig.save(new File(instance.getDataFolder(), fileName));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return yamlConfig;
    }
}
