package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

/** Stand-in for Bukkit's static entry point (Bukkit API, not served by any registry here): holds the running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
