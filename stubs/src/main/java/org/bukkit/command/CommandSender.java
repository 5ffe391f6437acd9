package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender (Bukkit API): whoever a message or a command comes from. */
public interface CommandSender {
    void sendMessage(String message);
}
