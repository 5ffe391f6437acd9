package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand (Bukkit API): a command declared in a plug-in's plugin.yml, run by its executor. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; without one, or when it returns false, the sender gets the usage "/name". */
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success = executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!success) {
            sender.sendMessage("/" + getName());
        }
        return success;
    }
}
