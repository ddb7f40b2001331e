/*
 * Drives the game lifecycle in a fixed order: load the mod into a fresh game folder, start the
 * server, then open the access gate by reflection and join the player. The static fields keep the
 * server, player and game folder from the last call so tests can read them afterwards.
 */
package app.arena;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;
import standin.Launcher;

/**
 * Starts the arena mod as the launcher does (one game per test class: each runs in a JVM of its own), then puts
 * the access gate where a granted check leaves it and places the player without a new login check.
 */
final class TestGame {
    /**
     * Set by each startServer call and overwritten by the next; null until a server has started.
     */
    static MinecraftServer server;
    static ServerPlayer player;
    static Path gameDir;

    private TestGame() {
    }

    /** The mod loaded and the server started, the gate still refusing, no player yet. */
    static MinecraftServer startServer() throws Exception {
        // The mod's classes folder comes from the mod.classes system property, which the test run
        // must set.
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
        // Each load gets a new temporary folder, so games from separate calls share no saves or
        // config.
        gameDir = Files.createTempDirectory("arena-game");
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
        // accessGranted is a private static field, so it is written by reflection with a null
        // instance. Without this step the gate sends the joining player away.
        Field granted = Class.forName("app.arena.AccessGate").getDeclaredField("accessGranted");
        granted.setAccessible(true);
        granted.set(null, true);
        player = Game.join();
        return player;
    }

    /**
     * Calls Game.tick count times; a zero or negative count does nothing.
     */
    static void ticks(int count) {
        for (int i = 0; i < count; i++) Game.tick();
    }
}
