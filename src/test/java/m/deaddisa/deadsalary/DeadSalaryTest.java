package m.deaddisa.deadsalary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Loads the compiled plug-in into the stand-in server as a server does, with a class loader of its own each time. */
class DeadSalaryTest {
    /**
     * A new temporary folder per test, so the plugins folder and the config.yml written there
     * start out empty each time.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        StandInServer server = new StandInServer(new File(folder, "plugins"),
                new PrintStream(console, true, StandardCharsets.UTF_8));
        plugin = server.loadPlugin(new File("target/classes"));
        server.enablePlugin(plugin);
    }

    /** Calls a static String method of one of the plug-in's utils classes, as loaded by its class loader. */
    private Object callUtils(String className, String method, String argument) throws ReflectiveOperationException {
        // Going through the plug-in's loader matters: a Utils class loaded by the test's own
        // loader would be a separate class whose static config was never set.
        return plugin.getClass().getClassLoader().loadClass("m.deaddisa.deadsalary.utils." + className)
                .getMethod(method, String.class).invoke(null, argument);
    }

    @Test
    void withoutAnEconomyTheServerDisablesThePlugin() {
        String output = console.toString(StandardCharsets.UTF_8);

        assertTrue(output.contains("Disabling DeadSalary" + System.lineSeparator()), output);
        // This message would mean onEnable threw instead of disabling the plug-in.
        assertFalse(output.contains("Error occurred while enabling"), output);
    }

    @Test
    void reloadConfigReadsTheEditedFileAndKeepsIt() throws Exception {
        File config = new File(folder, "plugins/DeadSalary/config.yml");
        assertTrue(config.isFile());
        Files.writeString(config.toPath(), "messages:\n  paid: '&aPaid'\nsalary:\n  default: 2.5\n");

        // Reflection is needed because reloadConfig is declared on the plug-in's main class, not
        // on JavaPlugin.
        plugin.getClass().getMethod("reloadConfig").invoke(plugin);

        assertEquals("&aPaid", callUtils("Utils", "getMessage", "paid"));
        // invoke boxes the double result, so the assertion compares it with the boxed 2.5.
        assertEquals(2.5, callUtils("Utils", "getDouble", "salary.default"));
        // Checks that reloading did not overwrite the edited file with the copy from the jar.
        assertTrue(Files.readString(config.toPath()).contains("default: 2.5"));
    }

    @Test
    void loggerSendsColouredTextToTheConsole() throws Exception {
        callUtils("Logger", "empty", "&aok");

        // The console prints through println, so the coloured text ends with the line separator.
        assertTrue(console.toString(StandardCharsets.UTF_8).contains("\u00a7aok" + System.lineSeparator()));
    }
}
