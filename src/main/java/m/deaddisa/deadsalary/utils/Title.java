/*
 * Sends formatted text to a Bukkit player as server packets built entirely through reflection,
 * with every class, field and method name read from a string table. The static initializer fills
 * numbers first and strings second, because each string slot and the table's size come from
 * numbers. sendTitle colour-translates and splits the text, builds each packet from classes
 * resolved by getNMS, and hands it to sendPacket, which reaches the player's connection object
 * reflectively. Reflection failures are printed and swallowed rather than thrown to the caller.
 */
package m.deaddisa.deadsalary.utils;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Title {

    /**
     * Table of names and text fragments, indexed through numbers; a slot holds null when its
     * decoding failed.
     */
    private static String[] strings;
    /**
     * Integer constants used as indices, the string table size, the cipher mode and the default
     * timings; it must be filled before strings.
     */
    private static int[] numbers;
    static {
        // Order matters: initStrings reads numbers for the array size and every slot, so swapping
        // these calls would fail with a NullPointerException while the class loads.
        initNumbers();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[numbers[45]];
        // Each slot is produced by one of three decoders; a failed decode leaves null, which only
        // surfaces later where that slot is read.
        strings[numbers[3]] = decryptXor("", "");
        strings[numbers[4]] = decryptXor("", "");
        strings[numbers[5]] = decryptCipher("", "");
        strings[numbers[6]] = decryptCipher("", "");
        strings[numbers[7]] = decryptCipher("", "");
        strings[numbers[8]] = decryptXor("", "");
        strings[numbers[9]] = decryptXor("", "");
        strings[numbers[10]] = decryptXor("", "");
        strings[numbers[11]] = decryptDes("", "");
        strings[numbers[12]] = decryptDes("", "");
        strings[numbers[13]] = decryptDes("", "");
        strings[numbers[14]] = decryptDes("", "");
        strings[numbers[15]] = decryptCipher("", "");
        strings[numbers[16]] = decryptXor("", "");
        strings[numbers[17]] = decryptCipher("", "");
        strings[numbers[0]] = decryptDes("", "");
        strings[numbers[18]] = decryptDes("", "");
        strings[numbers[19]] = decryptXor("", "");
        strings[numbers[20]] = decryptCipher("", "");
        strings[numbers[21]] = decryptCipher("", "");
        strings[numbers[22]] = decryptDes("", "");
        strings[numbers[23]] = decryptXor("", "");
        strings[numbers[24]] = decryptXor("", "");
        strings[numbers[25]] = decryptXor("", "");
        strings[numbers[26]] = decryptCipher("", "");
        strings[numbers[27]] = decryptCipher("", "");
        strings[numbers[28]] = decryptXor("", "");
        strings[numbers[29]] = decryptCipher("", "");
        strings[numbers[30]] = decryptXor("", "");
        strings[numbers[31]] = decryptCipher("", "");
        strings[numbers[32]] = decryptDes("", "");
        strings[numbers[33]] = decryptDes("", "");
        strings[numbers[34]] = decryptDes("", "");
        strings[numbers[35]] = decryptDes("", "");
        strings[numbers[36]] = decryptCipher("", "");
        strings[numbers[37]] = decryptCipher("", "");
        strings[numbers[38]] = decryptCipher("", "");
        strings[numbers[39]] = decryptDes("", "");
        strings[numbers[2]] = decryptCipher("", "");
        strings[numbers[40]] = decryptCipher("", "");
        strings[numbers[41]] = decryptXor("", "");
        strings[numbers[42]] = decryptCipher("", "");
        strings[numbers[43]] = decryptXor("", "");
        strings[numbers[44]] = decryptXor("", "");
    }

    /**
     * Builds and sends two packets for the text before the separator and, when text follows it,
     * two more for that part; the three int values go to the five-argument packet constructors.
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static <T> void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut) {
        // Codes written with the character from numbers[2] become section-sign colour codes before
        // the split, so the separator is matched against the translated text.
        title = ChatColor.translateAlternateColorCodes((char) numbers[2], title);
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so text ending in the separator gives one element and the second part is
        // skipped; this line is outside the try, so its exceptions reach the caller.
        String[] titles = title.split(strings[numbers[3]]);
        try {
            String titleText = titles[numbers[3]];
            Object enumTitle = Objects.requireNonNull(getNMS(strings[numbers[4]])).getDeclaredClasses()[numbers[3]].getField(strings[numbers[5]]).get(null);
            // The component comes from a static one-String factory, with the text wrapped between
            // two fixed fragments before the call.
            Object chatTitle = Objects.requireNonNull(getNMS(strings[numbers[6]])).getDeclaredClasses()[numbers[3]].getMethod(strings[numbers[7]], String.class).invoke(null, String.valueOf(new StringBuilder(strings[numbers[8]]).append(titleText).append(strings[numbers[9]])));
            Constructor<?> titleConstructor = Objects.requireNonNull(getNMS(strings[numbers[10]])).getConstructor(Objects.requireNonNull(getNMS(strings[numbers[11]])).getDeclaredClasses()[numbers[3]], getNMS(strings[numbers[12]]), int.class, int.class, int.class);
            // Packets go out one at a time, so if a later reflective step throws, the earlier
            // packets have already reached the player.
            Object packet = titleConstructor.newInstance(enumTitle, chatTitle, fadeIn, stay, fadeOut);
            sendPacket(player, packet);
            // Same pattern with a different enum constant; the constructor used next takes only
            // the enum value and the component, so this packet carries no timing.
            enumTitle = Objects.requireNonNull(getNMS(strings[numbers[13]])).getDeclaredClasses()[numbers[3]].getField(strings[numbers[14]]).get(null);
            chatTitle = Objects.requireNonNull(getNMS(strings[numbers[15]])).getDeclaredClasses()[numbers[3]].getMethod(strings[numbers[16]], String.class).invoke(null, String.valueOf(new StringBuilder(strings[numbers[17]]).append(titleText).append(strings[numbers[0]])));
            titleConstructor = Objects.requireNonNull(getNMS(strings[numbers[18]])).getConstructor(Objects.requireNonNull(getNMS(strings[numbers[19]])).getDeclaredClasses()[numbers[3]], getNMS(strings[numbers[20]]));
            packet = titleConstructor.newInstance(enumTitle, chatTitle);
            sendPacket(player, packet);

            // The second part is only sent when the text contains exactly one separator
            if (titles.length == numbers[5]) {
                // numbers[4] is one (" ".length()), the element after the separator.
                String actionBarText = titles[numbers[4]];

                Object enumActionBar = Objects.requireNonNull(getNMS(strings[numbers[21]])).getDeclaredClasses()[numbers[3]].getField(strings[numbers[22]]).get(null);
                Object actionBarTitle = Objects.requireNonNull(getNMS(strings[numbers[23]])).getDeclaredClasses()[numbers[3]].getMethod(strings[numbers[24]], String.class).invoke(null, String.valueOf(new StringBuilder(strings[numbers[25]]).append(actionBarText).append(strings[numbers[26]])));
                Constructor<?> actionBarTitleConstructor = Objects.requireNonNull(getNMS(strings[numbers[27]])).getConstructor(Objects.requireNonNull(getNMS(strings[numbers[28]])).getDeclaredClasses()[numbers[3]], getNMS(strings[numbers[29]]), int.class, int.class, int.class);
                // The timing is passed again, so this part uses the same fade-in, stay and
                // fade-out values as the first.
                Object actionBarTitlePacket = actionBarTitleConstructor.newInstance(enumActionBar, actionBarTitle, fadeIn, stay, fadeOut);
                sendPacket(player, actionBarTitlePacket);
                enumActionBar = Objects.requireNonNull(getNMS(strings[numbers[30]])).getDeclaredClasses()[numbers[3]].getField(strings[numbers[31]]).get(null);
                actionBarTitle = Objects.requireNonNull(getNMS(strings[numbers[32]])).getDeclaredClasses()[numbers[3]].getMethod(strings[numbers[33]], String.class).invoke(null, String.valueOf(new StringBuilder(strings[numbers[34]]).append(actionBarText).append(strings[numbers[35]])));
                actionBarTitleConstructor = Objects.requireNonNull(getNMS(strings[numbers[36]])).getConstructor(Objects.requireNonNull(getNMS(strings[numbers[37]])).getDeclaredClasses()[numbers[3]], getNMS(strings[numbers[38]]), int.class, int.class, int.class);
                actionBarTitlePacket = actionBarTitleConstructor.newInstance(enumActionBar, actionBarTitle, fadeIn, stay, fadeOut);
                sendPacket(player, actionBarTitlePacket);
            }
        } catch (Exception exception) {
            // Any lookup failure, including the NullPointerException from requireNonNull when
            // getNMS returns null, ends the whole send here with only a printed trace.
            exception.printStackTrace();
        }
    }

    /**
     * Hashes the key text with a MessageDigest and uses the whole digest as the key bytes; the
     * message is Base64 text whose decoded bytes are decrypted and read as UTF-8.
     */
    private static String decryptCipher(String message, String key) {
        try {
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            // numbers[5] is two ("  ".length()), the value of Cipher.DECRYPT_MODE.
            instance.init(numbers[5], secret);
            return new String(instance.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // On failure the trace is printed and null returned, and that null is stored in the
            // table as is.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the message to UTF-8 text, then XORs each character with a key character,
     * cycling through the key.
     */
    private static String decryptXor(String message, String key) {
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = numbers[3];
        final char[] chars = message.toCharArray();
        final int length = chars.length;
        int i = numbers[3];
        // With a two-character key, successive message characters alternate between the first and
        // second key character because of keyIndex % keyChars.length.
        while (isLessThan(i, length)) {
            final char current = chars[i];
            result
                    .append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            // keyIndex and i advance together, and the modulo keeps the key position inside the
            // key however long the message is.
            ++keyIndex;
            ++i;
            "".length();
            if (((0x79 ^ 0x69) & ~(0x93 ^ 0x83)) >= "  ".length()) {
                return null;
            }
        }
        return String.valueOf(result);
    }

    /**
     * Plain less-than comparison used as the loop condition.
     */
    private static boolean isLessThan(int int1, int int2) {
        return int1 < int2;
    }

    /**
     * Like decryptCipher, but the digest is cut with Arrays.copyOf to numbers[11] bytes before
     * serving as the DES key; copyOf would zero-pad a shorter digest.
     */
    private static String decryptDes(String message, String key) {
        try {
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    numbers[11]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            // Same decrypt mode value as in decryptCipher.
            instance.init(numbers[5], secret);
            return new String(instance.doFinal(Base64.getDecoder()
                    .decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Shortcut with fixed timings: fade-in and fade-out share numbers[0], and the stay time is
     * numbers[1].
     */
    public static void sendTitle(Player player, String title) {
        sendTitle(player, title, numbers[0], numbers[1], numbers[0]);
    }

    // Resolves a server class by name, using the version part of the running server's package
    private static Class<?> getNMS(String name) {
        // The server class's package name is split on strings[42], a regular expression, and
        // element numbers[6] (three) is taken; this runs on every call, outside the try, so a
        // shorter package name throws ArrayIndexOutOfBoundsException to the caller.
        String version = Bukkit.getServer().getClass().getPackage().getName().split(strings[numbers[42]])[numbers[6]];
        try {
            // The full name is a prefix, the version and a second fragment followed by the
            // requested name, loaded with Class.forName.
            return Class.forName(String.valueOf(new StringBuilder(strings[numbers[43]]).append(version).append(strings[numbers[44]])
                    .append(name)));
        } catch (Exception exception) {
            // Returns null on failure; sendTitle wraps most results in Objects.requireNonNull, so
            // a missing class fails at that point.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 46 slots with constant expressions; slot 45 sizes the string table and the rest
     * serve as indices and parameters elsewhere.
     */
    private static void initNumbers() {
        numbers = new int[46];
        numbers[0] = 31 + 122 - 64 + 101 ^ 11 + 132 - -3 + 31;
        numbers[1] = 0x77 ^ 0x4D ^ (0x89 ^ 0x8F);
        numbers[2] = 0xA5 ^ 0x83;
        numbers[3] = (0x34 ^ 0x1F) & ~(0x84 ^ 0xAF);
        numbers[4] = " ".length();
        numbers[5] = "  ".length();
        numbers[6] = "   ".length();
        numbers[7] = 0x2A ^ 0x2E;
        numbers[8] = 0xA5 ^ 0xA0;
        numbers[9] = 0x11 ^ 0x17;
        numbers[10] = 0x1A ^ 0x32 ^ (0x4F ^ 0x60);
        numbers[11] = 0xD4 ^ 0xC7 ^ (0x8A ^ 0x91);
        numbers[12] = 77 + 63 - 94 + 98 ^ 27 + 83 - 108 + 151;
        numbers[13] = 0xA7 ^ 0xAD;
        numbers[14] = 0x17 ^ 0x1C;
        numbers[15] = 0x60 ^ 0x6C;
        numbers[16] = 0x4C ^ 0x26 ^ (0xEA ^ 0x8D);
        numbers[17] = 0x43 ^ 0x68 ^ (0x1F ^ 0x3A);
        numbers[18] = 0x7B ^ 0x6B;
        numbers[19] = 0x49 ^ 0x58;
        numbers[20] = 0x9F ^ 0x8D;
        numbers[21] = 0xBB ^ 0xA8;
        numbers[22] = 81 + 150 - 129 + 71 ^ 165 + 96 - 142 + 66;
        numbers[23] = 0x46 ^ 0x53;
        numbers[24] = 0xB1 ^ 0xA7;
        numbers[25] = 86 + 79 - 62 + 106 ^ 197 + 95 - 240 + 146;
        numbers[26] = 0x43 ^ 0x2D ^ (0xB1 ^ 0xC7);
        numbers[27] = 0x64 ^ 0x12 ^ (0xD8 ^ 0xB7);
        numbers[28] = 0x6E ^ 0x7E ^ (0x05 ^ 0x0F);
        numbers[29] = 0x5E ^ 0x2A ^ (0x03 ^ 0x6C);
        numbers[30] = 0x9A ^ 0x86;
        numbers[31] = 0xDF ^ 0x96 ^ (0xCF ^ 0x9B);
        numbers[32] = 0x47 ^ 0x59;
        numbers[33] = 0x46 ^ 0x59;
        numbers[34] = 0x7D ^ 0x5D;
        numbers[35] = 0x6E ^ 0x4F;
        numbers[36] = 0x1A ^ 0x38;
        numbers[37] = 0x9F ^ 0xBC;
        numbers[38] = 0xA0 ^ 0x84;
        numbers[39] = 0xF8 ^ 0xB5 ^ (0xF1 ^ 0x99);
        numbers[40] = 0x4F ^ 0x68;
        numbers[41] = 0x02 ^ 0x2A;
        numbers[42] = 0x84 ^ 0xAD;
        numbers[43] = 0xB0 ^ 0x9A;
        numbers[44] = 0x02 ^ 0x2B ^ "  ".length();
        numbers[45] = 0xAC ^ 0x80;
    }

    /**
     * Reaches the connection in three reflective steps: a method with an empty parameter list on
     * the player object returns a handle, a field of the handle holds the connection, and a send
     * method whose parameter class comes from getNMS is invoked with the packet.
     */
    private static void sendPacket(Player player, Object packet) {
        try {
            Object handle = player.getClass().getMethod(strings[numbers[39]], new Class[numbers[3]]).invoke(player, new Object[numbers[3]]);
            // getField finds only public fields, inherited ones included, so the connection field
            // must be public on the handle's class.
            Object playerConnection = handle.getClass().getField(strings[numbers[2]]).get(handle);
            playerConnection.getClass().getMethod(strings[numbers[40]], getNMS(strings[numbers[41]]))
                    .invoke(playerConnection, packet);
        } catch (Exception exception) {
            // Errors are printed and swallowed here, so sendTitle goes on to build and send its
            // remaining packets even when one send fails.
            exception.printStackTrace();
        }
    }
}
