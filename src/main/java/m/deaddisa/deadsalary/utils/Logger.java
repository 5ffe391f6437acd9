/*
 * Writes console messages for the plugin, prefixing info, warn and error text with a lead-in, the
 * plugin's name and a separator taken from a decoded string table. The static block builds the
 * index table and then the six strings, in that order, because initStrings and the decoders read
 * sizes, indexes, the DES key length and the cipher mode from constants. Every message, prefixed
 * or not, passes through Utils.color before it reaches the console sender.
 */
package m.deaddisa.deadsalary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import m.deaddisa.deadsalary.Main;

import org.bukkit.Bukkit;

public class Logger {
    /**
     * Entries 0 to 6 hold their own index, entry 6 doubles as the string-table size, and entry 7
     * holds 8, the DES key length in bytes.
     */
    private static int[] constants;

    /**
     * Six prefix parts, two per level: entries 0 and 1 frame the plugin name for info, 2 and 3 for
     * warn, and 4 and 5 for error.
     */
    private static String[] strings;

    static void initConstants() {
        constants = new int[8];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 8;
    }

    private static void initStrings() {
        strings = new String[Logger.constants[6]];
        strings[Logger.constants[0]] = decryptXor("", "");
        strings[Logger.constants[1]] = decryptDes("", "");
        strings[Logger.constants[2]] = decryptDes("", "");
        strings[Logger.constants[3]] = decryptCipher("", "");
        strings[Logger.constants[4]] = decryptCipher("", "");
        strings[Logger.constants[5]] = decryptCipher("", "");
    }

    public static void info(final String msg) {
        // Builds the first part, then the plugin name from Main's description, then the second
        // part, then the caller's text, and colours the whole line in one pass.
        Bukkit.getConsoleSender().sendMessage(Utils.color(new StringBuilder(Logger.strings[Logger.constants[0]]).append(Main.getInstance().getDescription().getName()).append(Logger.strings[Logger.constants[1]]).append(msg).toString()));
    }

    public static void warn(final String msg) {
        // Same shape as info, built from entries 2 and 3.
        Bukkit.getConsoleSender().sendMessage(Utils.color(new StringBuilder(Logger.strings[Logger.constants[2]]).append(Main.getInstance().getDescription().getName()).append(Logger.strings[Logger.constants[3]]).append(msg).toString()));
    }

    public static void empty(final String msg) {
        // Colouring only, with no prefix or plugin name.
        Bukkit.getConsoleSender().sendMessage(Utils.color(msg));
    }

    static {
        initConstants();
        initStrings();
    }

    public static void error(final String msg) {
        // Same shape as info, built from entries 4 and 5.
        Bukkit.getConsoleSender().sendMessage(Utils.color(new StringBuilder(Logger.strings[Logger.constants[4]]).append(Main.getInstance().getDescription().getName()).append(Logger.strings[Logger.constants[5]]).append(msg).toString()));
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The key is the first 8 bytes of the digest of the key string, since DES takes 8-byte
            // keys.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), Logger.constants[7]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE; the input is Base64 text and the output is read as
            // UTF-8.
            instance.init(Logger.constants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            // Returns null on any failure instead of throwing.
            return null;
        }
    }

    private static String decryptXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int length = Logger.constants[0];
        final char[] charArray2;
        final int length2;
        int i = Logger.constants[0];
        for (charArray2 = s.toCharArray(), length2 = charArray2.length; i < length2; ++i) {
            // The key repeats over the decoded text, so a 2-char key is used at positions 0, 1, 0,
            // 1 and so on; length and i advance together.
            sb.append((char)(charArray2[i] ^ charArray[length % charArray.length]));
            ++length;
        }
        return String.valueOf(sb);
    }

    private static String decryptCipher(final String s, final String s2) {
        try {
            // The whole digest becomes the key, unlike decryptDes, which cuts it to 8 bytes.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Logger.constants[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
