package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/** Stand-in for Vault's Permission service (Vault API, not served by any registry here): a player's permission group. */
public abstract class Permission {
    public abstract String getPrimaryGroup(Player player);
}
