/*
 * Runs as the Bukkit plugin entry point that starts a salary command backed by Vault's economy and
 * permission services. A static initializer first fills an int table and then a string table. Each
 * string comes from one of three decoders: repeating-key XOR, a digest-keyed cipher, or DES. The
 * other methods then read their command name, plugin name and log lines from these tables by
 * index. onEnable stores the instance, reloads configuration through Utils, requires a Vault
 * economy, looks up permissions and registers SalaryCommand. SalaryCommand reaches the services
 * through the static getters.
 */
package m.deaddisa.deadsalary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import m.deaddisa.deadsalary.commands.SalaryCommand;
import m.deaddisa.deadsalary.utils.Logger;
import m.deaddisa.deadsalary.utils.Utils;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private static Permission permission;
    /**
     * Filled once in the static initializer; it is read only through intTable indexes, and a slot
     * is null when its decoder caught an exception.
     */
    private static String[] stringTable;
    private static Economy economy;
    private static Main instance;
    private static int[] intTable;

    static {
        // The int table must exist first, because initStringTable sizes its array and takes every
        // index and cipher mode from it.
        initIntTable();
        initStringTable();
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String decryptXor(String text, String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Text and key positions start from intTable[0] and advance together, so text character n
        // uses key character n modulo the key length; with a 3-character key, text character 3
        // reuses key character 0.
        int keyIndex = intTable[0];
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = intTable[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            // With an empty key the modulo divides by zero as soon as there is a character to
            // decode, which throws ArithmeticException; empty text returns an empty string.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
            if (((0x2b ^ 0x22 ^ (0x21 ^ 0x65)) & (86 + 19 - -133 + 16 ^ 167 + 150 - 221 + 83 ^ -" ".length()))
                    >= "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private boolean setupEconomy() {
        // Gives up before asking the services manager when the plugin named by stringTable[6] is
        // not loaded.
        if (getServer().getPluginManager()
                .getPlugin(stringTable[intTable[6]]) == null) {
            // Failure paths return intTable[0] != 0 and the success path returns intTable[1] != 0;
            // intTable[1] is " ".length(), so success yields true.
            return intTable[0] != 0;
        }
        RegisteredServiceProvider<Economy> economyProvider = getServer()
                .getServicesManager().getRegistration(Economy.class);
        if (economyProvider == null) {
            return intTable[0] != 0;
        }
        // Stored statically so that getEconomy can hand the same provider to SalaryCommand.
        economy = economyProvider.getProvider();
        if (economy != null) {
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    private boolean setupPermission() {
        RegisteredServiceProvider<Permission> permissionProvider = getServer()
                .getServicesManager().getRegistration(Permission.class);
        permission = permissionProvider.getProvider();
        if (permission != null) {
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    private static String decryptCipher(String text, String key) {
        try {
            // The whole digest of the UTF-8 key bytes becomes the secret key; the digest and
            // cipher algorithm names come from the literals passed to getInstance.
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            // intTable[2] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm, bad Base64 or bad padding, is printed and
            // becomes null, which ends up in the string table slot.
            e.printStackTrace();
            return null;
        }
    }

    public static Economy getEconomy() {
        return economy;
    }

    public void onDisable() {
    }

    /**
     * Overrides JavaPlugin's reload so that configuration is handled through Utils; onEnable calls
     * it before any setting is read.
     */
    public void reloadConfig() {
        Utils.reloadConfig();
    }

    public static Permission getPermission() {
        return permission;
    }

    private static void initIntTable() {
        // Nine slots; 119 to 121 give 1, 2 and 3 from string lengths, and the others are used as
        // string-table indexes, the array size and the DES key length.
        intTable = new int[9];
        intTable[0] = (0xb9 ^ 0x89 ^ (0x96 ^ 0x89)) & (0x23 ^ 0x32 ^ (0x33 ^ 0xd) ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x50 ^ 0x54;
        intTable[5] = 0xb1 ^ 0xb4;
        intTable[6] = 0x50 ^ 0x76 ^ (0x28 ^ 8);
        intTable[7] = 0xae ^ 0xc4 ^ (0x18 ^ 0x75);
        intTable[8] = 0x70 ^ 0x78;
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    public static Main getInstance() {
        return instance;
    }

    public void onEnable() {
        // Set first so that getInstance returns this plugin to anything called later in startup.
        instance = this;
        reloadConfig();
        // Without an economy the plugin disables itself and returns, so no command executor is
        // registered.
        if (!setupEconomy()) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Its boolean result is ignored.
        setupPermission();
        // Bukkit's getCommand returns null when the command is not declared in the plugin
        // description, so the command named by stringTable[0] must be declared there.
        getCommand(stringTable[intTable[0]])
                .setExecutor(new SalaryCommand());
        Logger.empty(stringTable[intTable[1]]);
        // Appends the version from the plugin description to the prefix text in stringTable[2].
        Logger.empty(String.valueOf(new StringBuilder(stringTable[intTable[2]])
                .append(getDescription()
                        .getVersion())));
        Logger.empty(stringTable[intTable[3]]);
        Logger.empty(stringTable[intTable[4]]);
        Logger.empty(stringTable[intTable[5]]);
        // Sends the providing plugin's name to the console, once on each of these two lines.
        Bukkit.getConsoleSender().sendMessage(JavaPlugin.getProvidingPlugin(getClass()).getName());
        Bukkit.getConsoleSender().sendMessage(JavaPlugin.getProvidingPlugin(getClass()).getName());
    }

    private static void initStringTable() {
        // The array is sized by intTable[7], and seven slots are filled at indexes intTable[0]
        // through intTable[6].
        stringTable = new String[intTable[7]];
        stringTable[intTable[0]] = decryptDes("",
                "");
        stringTable[intTable[1]] = decryptDes("",
                "");
        stringTable[intTable[2]] = decryptXor("",
                "");
        stringTable[intTable[3]] = decryptXor("",
                "");
        stringTable[intTable[4]] = decryptDes("",
                "");
        stringTable[intTable[5]] = decryptXor("",
                "");
        stringTable[intTable[6]] = decryptCipher("",
                "");
    }

    private static String decryptDes(String text, String key) {
        try {
            // The key digest is cut to intTable[8] bytes with Arrays.copyOf before the DES key
            // spec is built; apart from that, this follows decryptCipher, including decrypt mode
            // and null on failure.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
