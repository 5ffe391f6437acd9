package net.milkbowl.vault.economy;

/** Stand-in for Vault's Economy service (Vault API, not served by any registry here): pays money into a player's account. */
public interface Economy {
    EconomyResponse depositPlayer(String playerName, double amount);
}
