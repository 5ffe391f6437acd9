/*
 * Static holder for the plug-in's loaded configuration, with getters that read dotted paths from
 * it and helpers that turn '&' colour codes into the server's colour character before text reaches
 * a player. reloadConfig must run before any getter, since each getter dereferences the config
 * field, which stays null until then.
 */
package m.deaddisa.deadsalary.utils;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Utils {
    private static FileConfiguration config;

    public static void reloadConfig() {
        config = Config.getFile("config.yml");
    }

    public static FileConfiguration getConfig() {
        return config;
    }

    public static String getString(String path) {
        return config.getString(path);
    }

    public static int getInt(String path) {
        return config.getInt(path);
    }

    public static double getDouble(String path) {
        return config.getDouble(path);
    }

    public static String getMessage(String name) {
        return config.getString("messages." + name);
    }

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void sendMessage(Player player, String text) {
        player.sendMessage(color(text));
    }
}
