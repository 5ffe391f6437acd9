/*
 * Handles the salary command for players. It checks a permission node, takes the player's primary
 * group from Vault, and requires that group to be a key of a configured section. A player with no
 * entry in SalaryData is paid at once. Otherwise the time since the stored timestamp is compared
 * with the group's configured cooldown, scaled by intTable[9]. Each payout deposits the group's
 * configured amount and records the current time, and every outcome sends a message from Utils.
 * Config paths, the permission node and placeholders come from a string table that is decoded in
 * the static initializer.
 */
package m.deaddisa.deadsalary.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import m.deaddisa.deadsalary.Main;
import m.deaddisa.deadsalary.SalaryData;
import m.deaddisa.deadsalary.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SalaryCommand implements CommandExecutor {
    private static int[] intTable;
    /**
     * Index i holds a decoded config path fragment, message key, permission node or placeholder; a
     * slot is null if its decoder failed.
     */
    private static String[] stringTable;

    static {
        initIntTable();
        initStringTable();
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String decryptXor(String text, String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Text and key positions start at intTable[1] and move in step, so text character n pairs
        // with key character n modulo the key length.
        int keyIndex = intTable[1];
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = intTable[1];
        while (isLessThan(i, length)) {
            char c = chars[i];
            // An empty key throws ArithmeticException from the modulo once there is a character to
            // decode.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
            if (" ".length() == 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static void initStringTable() {
        // The array is sized by intTable[17]; intTable[9] is skipped as an index because it serves
        // as the cooldown multiplier in onCommand.
        stringTable = new String[intTable[17]];
        stringTable[intTable[1]] = decryptCipher("",
                "");
        stringTable[intTable[0]] = decryptXor("",
                "");
        stringTable[intTable[2]] = decryptDes("",
                "");
        stringTable[intTable[3]] = decryptDes("",
                "");
        stringTable[intTable[4]] = decryptXor("",
                "");
        stringTable[intTable[5]] = decryptXor("",
                "");
        stringTable[intTable[6]] = decryptCipher("",
                "");
        stringTable[intTable[7]] = decryptXor("",
                "");
        stringTable[intTable[8]] = decryptDes("",
                "");
        stringTable[intTable[10]] = decryptXor("",
                "");
        stringTable[intTable[11]] = decryptCipher("",
                "");
        stringTable[intTable[12]] = decryptXor("",
                "");
        stringTable[intTable[13]] = decryptXor("",
                "");
        stringTable[intTable[14]] = decryptCipher("",
                "");
        stringTable[intTable[15]] = decryptDes("",
                "");
        stringTable[intTable[16]] = decryptCipher("",
                "");
    }

    private static String decryptCipher(String text, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            // intTable[2] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE; errors
            // are printed and null is returned.
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntTable() {
        // Eighteen slots; 307, 309 and 310 give 1, 2 and 3 from string lengths, and the rest are
        // string-table indexes, the DES key length, the cooldown multiplier and the table size.
        intTable = new int[18];
        intTable[0] = " ".length();
        intTable[1] = (8 + 131 - -14 + 52 ^ 63 + 48 - 40 + 126) & (0xa6 ^ 0xbe ^ (0xbd ^ 0xad) ^ -" ".length());
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x21 ^ 0x25;
        intTable[5] = 0xa9 ^ 0xac;
        intTable[6] = 34 + 2 - 29 + 184 ^ 34 + 178 - 185 + 158;
        intTable[7] = 0x1a ^ 0x1d;
        intTable[8] = 180 + 176 - 352 + 179 ^ 42 + 64 - 84 + 169;
        intTable[9] = -(~0x320 & 0x7732) & (~0x802 & 0x7ffb);
        intTable[10] = 0x13 ^ 0x1a;
        intTable[11] = 0xb1 ^ 0xbb;
        intTable[12] = 0x3d ^ 0x36;
        intTable[13] = 0xb2 ^ 0xbe;
        intTable[14] = 54 + 28 - 71 + 138 ^ 95 + 22 - 42 + 77;
        intTable[15] = 0xc ^ 0x2;
        intTable[16] = 0x8e ^ 0x81;
        intTable[17] = 0x80 ^ 0x90;
    }

    private static String decryptDes(String text, String key) {
        try {
            // The key digest is truncated to intTable[8] bytes with Arrays.copyOf before it
            // becomes a DES key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players get intTable[0] != 0, which is true because intTable[0] is 1; returning true
        // tells Bukkit the command was handled, so no usage text is shown.
        if (!(sender instanceof Player)) {
            return intTable[0] != 0;
        }
        Player player = (Player) sender;
        // The node is stringTable[intTable[1]]; without it the player gets the message at the
        // final else.
        if (player.hasPermission(stringTable[intTable[1]])) {
            // The name is lower-cased, so the same name in different letter cases shares one
            // cooldown entry.
            String playerName = player.getName().toLowerCase();
            String group = Main.getPermission().getPrimaryGroup(player);
            // The group is lower-cased before the lookup, so it only matches section keys written
            // in lower case.
            if (!Utils.getConfig().getConfigurationSection(stringTable[intTable[0]]).getKeys(intTable[1] != 0).contains(group.toLowerCase())) {
                Utils.sendMessage(player, Utils.getMessage(stringTable[intTable[2]]));
                return intTable[0] != 0;
            } else if (!SalaryData.data.containsKey(playerName)) {
                // The config path is prefix + lower-cased group + suffix; for group "vip" it is
                // stringTable[3] + "vip" + stringTable[4].
                double amount = Utils.getDouble(
                        String.valueOf(new StringBuilder(stringTable[intTable[3]]).append(group.toLowerCase())
                                .append(stringTable[intTable[4]])));
                // The deposit uses the name-based Vault method with the lower-cased name, and then
                // the timestamp records the start of the next cooldown.
                Main.getEconomy().depositPlayer(playerName, amount);
                SalaryData.data.put(playerName, System.currentTimeMillis());
                // The placeholder text in stringTable[6] is replaced with the amount as Java
                // prints a double; for example, 150 becomes "150.0".
                Utils.sendMessage(player, Utils.getMessage(stringTable[intTable[5]])
                        .replace(stringTable[intTable[6]], String.valueOf(amount)));
                return intTable[0] != 0;
            } else {
                // get cannot return null here because containsKey was checked. Example: if the
                // payout was 30000 ms ago and the configured value times intTable[9] is 60000, the
                // player is still cooling down.
                long difference = System.currentTimeMillis()
                        - SalaryData.data.get(playerName);
                // The configured cooldown is scaled by intTable[9] (1000) in long arithmetic
                if (difference < (long) Utils.getInt(
                                String.valueOf(
                                        new StringBuilder(stringTable[intTable[7]]).append(group.toLowerCase())
                                                .append(stringTable[intTable[8]])))
                                * intTable[9]) {
                    Utils.sendMessage(player,
                            Utils.getString(String.valueOf(new StringBuilder(stringTable[intTable[10]])
                                    .append(group).append(stringTable[intTable[11]]))));
                    return intTable[0] != 0;
                } else {
                    // After the cooldown has passed, this path repeats the first-claim payout with
                    // its own key fragments and stores a fresh timestamp.
                    double amount = Utils.getDouble(
                            String.valueOf(new StringBuilder(stringTable[intTable[12]]).append(group.toLowerCase())
                                    .append(stringTable[intTable[13]])));
                    Main.getEconomy().depositPlayer(playerName, amount);
                    SalaryData.data.put(playerName, System.currentTimeMillis());
                    Utils.sendMessage(player, Utils.getMessage(stringTable[intTable[14]])
                            .replace(stringTable[intTable[15]], String.valueOf(amount)));
                    return intTable[0] != 0;
                }
            }
        } else {
            // The no-permission message; like every other branch, this returns true.
            Utils.sendMessage(player, Utils.getMessage(stringTable[intTable[16]]));
            return intTable[0] != 0;
        }
    }
}
