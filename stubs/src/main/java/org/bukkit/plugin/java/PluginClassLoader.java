package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for Bukkit's plug-in class loader (Bukkit API): one per plug-in jar; reads its plugin.yml and creates its main class. */
public final class PluginClassLoader extends URLClassLoader {
    final Server server;
    final PluginDescriptionFile description;
    final File dataFolder;
    JavaPlugin plugin;

    /** Reads the plugin.yml of the jar (or class folder) file; the plug-in's data folder is pluginsFolder/name. */
    public PluginClassLoader(Server server, File file, File pluginsFolder) throws IOException {
        super(new URL[] {file.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
        this.server = server;
        URL yml = findResource("plugin.yml");
        if (yml == null) {
            throw new IOException(file + " has no plugin.yml");
        }
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        dataFolder = new File(pluginsFolder, description.getName());
    }

    /** Creates the plug-in's main class, which takes its server, description and data folder from this loader. */
    public JavaPlugin createPlugin() throws ReflectiveOperationException {
        plugin = loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        return plugin;
    }
}
