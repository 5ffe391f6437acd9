/*
 * Sends coloured text to a player's action bar by building and sending a server packet through
 * reflection alone. A static initializer fills an index table and then a string table. Every
 * class, method and field name used later is read from that string table, so both tables must
 * exist before any other member runs. sendActionBar builds a chat component and a packet, getNMS
 * resolves names inside the running server's versioned package, and sendPacket hands the packet to
 * the player's connection. Failures are printed and swallowed rather than thrown.
 */
package m.deaddisa.deadsalary.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

public class ActionBar {
    /**
     * Table of 16 names, indexed through constants; filled once by initStrings and read by the
     * other methods.
     */
    private static String[] strings;
    /**
     * Entries 1 to 17 hold the values 0 to 16, so constants[k] equals k - 1 there, and
     * constants[17] is the string-table size.
     */
    private static int[] constants;

    static {
        // initConstants must run first, because initStrings and all three decoders read sizes,
        // indexes, the key length and the cipher mode from constants.
        initConstants();
        initStrings();
    }

    /**
     * Plain less-than test, used as the loop condition in decryptXor.
     */
    private static boolean lessThan(int i, int i3) {
        return i < i3;
    }

    private static void initStrings() {
        // Each entry comes from one of three decoders; a DES or cipher decode that fails stores
        // null in its slot.
        strings = new String[constants[17]];
        strings[constants[1]] = decryptDes("", "");
        strings[constants[2]] = decryptCipher("", "");
        strings[constants[3]] = decryptCipher("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decryptXor("", "");
        strings[constants[6]] = decryptXor("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptXor("", "");
        strings[constants[9]] = decryptCipher("", "");
        strings[constants[10]] = decryptCipher("", "");
        strings[constants[11]] = decryptCipher("", "");
        strings[constants[12]] = decryptCipher("", "");
        strings[constants[13]] = decryptDes("", "");
        strings[constants[14]] = decryptXor("", "");
        strings[constants[15]] = decryptXor("", "");
        strings[constants[16]] = decryptDes("", "");
    }

    public static <T> void sendActionBar(Player player, String string) {
        // Colour codes written with character 38 are turned into the server's section-sign codes
        // before the text is wrapped.
        string = ChatColor.translateAlternateColorCodes(
                ((char) constants[0]),
                string
        );
        try {
            // Takes the first nested class declared by the resolved class; requireNonNull turns a
            // failed lookup into a NullPointerException, which the catch below handles.
            final Class<?> nestedClass = Objects.requireNonNull(getNMS(strings[constants[1]])).getDeclaredClasses()[constants[1]];
            // Looks up a public method on that nested class that takes one String; it is invoked
            // with a null target, so it must be static.
            final Method component = nestedClass.getMethod(
                    strings[constants[2]],
                    new Class[]{
                            String.class
                    }
            );
            // The text is framed between two table entries before conversion, producing the
            // message object passed to the packet constructor.
            final Object message = component.invoke(
                    null,
                    new Object[]{
                            new StringBuilder(strings[constants[3]]).append(
                                    string
                            ).append(strings[constants[4]]).toString()
                    }
            );
            // Reads a static field, hence the null target, of another resolved class; its value
            // becomes the second constructor argument.
            final Object value = Objects.requireNonNull(getNMS(strings[constants[5]])).getField(strings[constants[6]]).get(null);
            // The constructor is matched by its exact two parameter types, in the same order as
            // the arguments passed when the packet is created.
            final Constructor<?> constructor = Objects.requireNonNull(getNMS(strings[constants[7]])).getConstructor(
                    new Class[]{
                            getNMS(strings[constants[8]]),
                            getNMS(strings[constants[9]])
                    }
            );
            final Object packet = constructor.newInstance(
                    new Object[]{
                            message,
                            value
                    }
            );
            sendPacket(
                    player,
                    packet
            );
        } catch (final Exception ex) {
            // Any reflection failure, whether a missing class, method or field or a wrapped
            // exception from an invoked member, is printed and the message is dropped; the caller
            // gets no signal.
            ex.printStackTrace();
        }
    }

    private static String decryptDes(String string, String string2) {
        try {
            // The key is the first 8 bytes of the digest of the key string, the length a DES key
            // needs.
            final SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)),
                            ActionBar.constants[9]
                    ),
                    "DES"
            );
            // "DES" alone leaves mode and padding to the provider's default.
            final Cipher instance = Cipher.getInstance("DES");
            // Mode value 2 from constants is Cipher.DECRYPT_MODE.
            instance.init(
                    ActionBar.constants[3],
                    key
            );
            // The input is Base64 text; the decrypted bytes are read back as UTF-8.
            return new String(
                    instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
            );
        } catch (final Exception ex) {
            ex.printStackTrace();
            // Any failure, including bad Base64, a wrong key or bad padding, returns null instead
            // of throwing.
            return null;
        }
    }

    private static String decryptCipher(String string, String string2) {
        try {
            // Unlike decryptDes, the whole digest becomes the key with no truncation, so the key
            // length is whatever the digest produces.
            final SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)),
                    ""
            );
            final Cipher instance = Cipher.getInstance("");
            instance.init(
                    ActionBar.constants[3],
                    key
            );
            return new String(
                    instance.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
            );
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String s3, String s2) {
        // The Base64 input is decoded to UTF-8 text first, so the XOR runs over chars, not raw
        // bytes.
        s3 = new String(Base64.getDecoder().decode(s3.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int length = ActionBar.constants[1];
        final char[] charArray2;
        final int length2;
        int i = ActionBar.constants[1];
        for (charArray2 = s3.toCharArray(), length2 = charArray2.length; lessThan(i, length2); ++i) {
            // Key characters repeat: with a 3-char key, input positions 0, 1, 2, 3, 4 use key
            // positions 0, 1, 2, 0, 1. The length counter always equals i here, since both start
            // at 0 and step together.
            sb.append((char) (charArray2[i] ^ charArray[length % charArray.length]));
            ++length;
        }
        return String.valueOf(sb);
    }

    // Resolves a class inside the version-specific server package.
    private static Class<?> getNMS(String string) {
        // The version is the element at index 3 after splitting the server class's package name on
        // a table entry, which split treats as a regular expression. A package name with fewer
        // parts throws ArrayIndexOutOfBoundsException here, outside the try.
        final String version = Bukkit.getServer().getClass().getPackage().getName()
                .split(ActionBar.strings[ActionBar.constants[14]])[ActionBar.constants[4]];
        try {
            // The full name is a prefix, then the version, then a separator, then the requested
            // simple name; all parts except the version come from the table.
            return Class.forName(new StringBuilder(ActionBar.strings[ActionBar.constants[15]]).append(version)
                    .append(ActionBar.strings[ActionBar.constants[16]]).append(string).toString());
        } catch (final Exception ex) {
            ex.printStackTrace();
            // Returns null when the class cannot be loaded; callers either wrap the result in
            // requireNonNull or pass it on as a parameter type.
            return null;
        }
    }

    private static void sendPacket(Player player, Object packet) {
        try {
            // A public no-argument method, looked up by name on the player's runtime class, is
            // called on the player to obtain a handle object.
            final Object handle = player.getClass()
                    .getMethod(
                            strings[constants[10]],
                            new Class[]{}
                    )
                    .invoke(player, new Object[]{});
            // A public field of that handle, read by name, gives the connection object that
            // accepts packets.
            final Object connection = handle.getClass().getField(strings[constants[11]]).get(handle);
            // The send method is matched by a single parameter whose type is a resolved class, so
            // the packet must be an instance of that type.
            connection.getClass()
                    .getMethod(
                            strings[constants[12]],
                            new Class[]{
                                    getNMS(strings[constants[13]])
                            }
                    )
                    .invoke(
                            connection,
                            new Object[]{
                                    packet
                            }
                    );
        } catch (final Exception ex) {
            // Failures here are only printed, so a packet that cannot be delivered is lost without
            // the caller knowing.
            ex.printStackTrace();
        }
    }

    // Index 0 holds the colour code character, the rest are table indexes.
    private static void initConstants() {
        constants = new int[18];
        constants[0] = 38;
        constants[1] = 0;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
        constants[10] = 9;
        constants[11] = 10;
        constants[12] = 11;
        constants[13] = 12;
        constants[14] = 13;
        constants[15] = 14;
        constants[16] = 15;
        constants[17] = 16;
    }
}
