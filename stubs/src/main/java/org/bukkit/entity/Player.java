package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player (Bukkit API): the members that the plug-in calls. */
public interface Player extends CommandSender {
    String getName();

    boolean hasPermission(String name);
}
