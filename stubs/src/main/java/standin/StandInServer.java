package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * Stand-in for a Bukkit server, which no registry here serves. It does the host's part only: it registers Vault's
 * Permission service as a permissions plug-in with no groups set up would, loads and enables the plug-in jars in
 * ./plugins, then takes lines "player command [args...]" from standard input until its end, and disables them.
 * What goes to the console and to players is printed on standard output, a player's message behind the name.
 */
public class StandInServer implements Server, PluginManager, ServicesManager {
    private final File pluginsFolder;
    private final PrintStream out;
    private final ConsoleCommandSender console;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<JavaPlugin> enabled = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        console = out::println;
        services.put(Permission.class, new RegisteredServiceProvider<>(new Permission() {
            public String getPrimaryGroup(Player player) {
                return "default";
            }
        }));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("plugins"), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.loadPlugins();
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads and enables every jar in the plugins folder, in the order of their names. */
    public void loadPlugins() {
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                enablePlugin(loadPlugin(jar));
            } catch (Exception e) {
                out.println("Could not load " + jar + ":");
                e.printStackTrace(out);
            }
        }
    }

    /** Creates the plug-in in a jar or class folder with a class loader of its own. */
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        JavaPlugin plugin = new PluginClassLoader(this, file, pluginsFolder).createPlugin();
        plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    /** Calls onEnable; a plug-in that throws there is reported with its stack trace and stays disabled. */
    public void enablePlugin(JavaPlugin plugin) {
        out.println("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        enabled.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            enabled.remove(plugin);
            out.println("Error occurred while enabling " + plugin.getName() + ", which stays disabled:");
            e.printStackTrace(out);
        }
    }

    /** Calls onDisable of an enabled plug-in, which then takes no commands. */
    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            out.println("Disabling " + plugin.getName());
            plugin.onDisable();
        }
    }

    /** Runs each line as a player's command, then disables the enabled plug-ins. */
    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            dispatch(line.trim().split("\\s+"));
        }
        for (JavaPlugin plugin : new ArrayList<>(enabled)) {
            disablePlugin(plugin);
        }
    }

    private void dispatch(String[] words) {
        if (words.length < 2) {
            out.println("Type: <player> <command> [args...]");
            return;
        }
        Player player = players.computeIfAbsent(words[0], this::join);
        String name = words[1].startsWith("/") ? words[1].substring(1) : words[1];
        for (JavaPlugin plugin : enabled) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null) {
                command.execute(player, name, Arrays.copyOfRange(words, 2, words.length));
                return;
            }
        }
        player.sendMessage("Unknown command");
    }

    /** A player who joins has no permissions: nothing here grants any. */
    private Player join(String name) {
        return new Player() {
            public String getName() {
                return name;
            }

            public boolean hasPermission(String permission) {
                return false;
            }

            public void sendMessage(String message) {
                out.println("[" + name + "] " + message);
            }
        };
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }
}
