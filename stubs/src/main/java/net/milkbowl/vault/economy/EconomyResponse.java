package net.milkbowl.vault.economy;

/** Stand-in for Vault's EconomyResponse (Vault API): what depositPlayer returns, kept so that calls compile as against Vault; nothing here reads it. */
public class EconomyResponse {
}
