package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for Bukkit's JavaPlugin (Bukkit API): the base of a plug-in's main class, created by its PluginClassLoader. */
public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    protected JavaPlugin() {
        loader = (PluginClassLoader) getClass().getClassLoader();
        for (Object name : loader.description.getCommands()) {
            commands.put(String.valueOf(name), new PluginCommand(String.valueOf(name)));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return loader.server;
    }

    public PluginDescriptionFile getDescription() {
        return loader.description;
    }

    public String getName() {
        return loader.description.getName();
    }

    public File getDataFolder() {
        return loader.dataFolder;
    }

    /** The command of that name from plugin.yml, or null when it declares none. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** The named file inside the plug-in's own jar, or null when the jar has none. */
    public InputStream getResource(String filename) {
        URL url = loader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the named file from the jar into the data folder, keeping a file already there unless replace is set. */
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(getDataFolder(), resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The jar has no " + resourcePath);
            }
            if (replace || !target.exists()) {
                Files.createDirectories(target.getParentFile().toPath());
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The plug-in whose class loader loaded that class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        if (!(clazz.getClassLoader() instanceof PluginClassLoader)) {
            throw new IllegalArgumentException(clazz + " is not loaded by a plug-in's class loader");
        }
        return ((PluginClassLoader) clazz.getClassLoader()).plugin;
    }
}
