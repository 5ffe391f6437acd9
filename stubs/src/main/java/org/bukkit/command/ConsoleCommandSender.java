package org.bukkit.command;

/** Stand-in for Bukkit's ConsoleCommandSender (Bukkit API): the server console. */
public interface ConsoleCommandSender extends CommandSender {
}
