/*
 * Brings up one game for a test in a fixed order. load has Launcher load the mod with a new
 * temporary game folder, startServer starts the server, and grantAndJoin sets the mod's access
 * flag and joins the player. The server, player and folder stay in static fields that the tests
 * read. connect must come after start, since it looks for the app under gameDir. The other helpers
 * tick the game, keep what it prints, type a line, and wait for a condition within a bound.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import standin.Launcher;
import standin.app.CompanionApp;

/**
 * Starts the oneblock mod as the launcher does (one game per test class: each runs in a JVM of its own), then puts
 * the access gate where a granted check leaves it and places the player without a new login check.
 */
final class TestGame {
    static MinecraftServer server;
    static ServerPlayer player;
    static Path gameDir;

    private TestGame() {
    }

    /** The mod loaded and the server started, the gate still refusing, no player yet. */
    static MinecraftServer startServer() throws Exception {
        // The mod.classes system property must be set; without it Path.of gets null and throws
        // NullPointerException.
        return startServer(Path.of(System.getProperty("mod.classes")));
    }

    /** The same, loading the mod from another folder (a copy of its classes with other resources). */
    static MinecraftServer startServer(Path modDir) throws Exception {
        load(modDir);
        server = Game.startServer();
        return server;
    }

    /** The mod loaded as the launcher loads it, in a new game folder; no world open yet. */
    static void load(Path modDir) throws Exception {
        // Each load makes a fresh folder, and nothing here deletes it.
        gameDir = Files.createTempDirectory("oneblock-game");
        if (!Launcher.load(modDir, gameDir)) {
            throw new IllegalStateException("no @Mod class in " + modDir);
        }
    }

    /** The game started behind the gate, with the player in the world. */
    static ServerPlayer start() throws Exception {
        return start(Path.of(System.getProperty("mod.classes")));
    }

    /** The same, loading the mod from another folder. */
    static ServerPlayer start(Path modDir) throws Exception {
        startServer(modDir);
        return grantAndJoin();
    }

    /** On a started server: the gate granted, as a granted check leaves it, and the player placed in the world. */
    static ServerPlayer grantAndJoin() throws Exception {
        // accessGranted is a static field reached by class name, so set takes null as its target;
        // it is set before Game.join so the join meets an open gate.
        Field granted = Class.forName("oneblock.AccessEvents").getDeclaredField("accessGranted");
        granted.setAccessible(true);
        granted.set(null, true);
        player = Game.join();
        return player;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) Game.tick();
    }

    /** Something a test does while the game's output is kept. */
    interface Step {
        void run() throws Exception;
    }

    /** What the game printed while {@code step} ran; it is printed as well. */
    static String printedWhile(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The capture uses UTF-8 with autoflush, and the same charset decodes it below.
        System.setOut(new PrintStream(shown, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            // Restored in finally so that a failing step does not leave System.out captured.
            System.setOut(out);
        }
        String text = shown.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    /** Runs one typed line and a few ticks; returns what the game showed meanwhile. */
    static String type(String line) throws Exception {
        return printedWhile(() -> {
            Game.handle(line);
            ticks(2);
        });
    }

    /** Ticks the game until {@code done} holds (20 s at the most), then checks it. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of one tick and a 50 ms sleep, about 20 s plus the ticks' own time;
        // the assertion rechecks so that the failure names what never happened.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ticks(1);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean(), what);
    }

    /** The stand-in app, started where the mod looks for it, once the mod has connected and been welcomed. */
    static CompanionApp connect() throws Exception {
        CompanionApp app = CompanionApp.start(gameDir.resolve("mapleorbit"), "oneblock");
        await("the mod connects and is welcomed", app::connected);
        return app;
    }
}
