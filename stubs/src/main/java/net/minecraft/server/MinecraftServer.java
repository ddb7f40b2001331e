// Stand-in for the host's net.minecraft.server.MinecraftServer: only what the mods call.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The game server: its levels by dimension, its players, its commands and its world folder. The
 * launcher builds it, calls tickOnce 20 times a second and stopServer at the end.
 */
public class MinecraftServer implements CommandSource {
    private static final String LEVEL_FILE = "level.dat";

    private final Path worldDir;
    private final WorldData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerConnectionListener connection = new ServerConnectionListener();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long[] tickTimes = new long[100];
    private volatile Thread serverThread;
    private volatile boolean running = true;
    private int tickCount;
    private GameProfile singleplayerProfile;
    private boolean ownerAllowedCommands = true;

    /** A server for the world folder, with the overworld, the nether and the end. */
    public MinecraftServer(Path worldDir) {
        this(worldDir, null, null);
    }

    /**
     * A server for the world folder, with the overworld, the nether and the end: the world its level.dat holds, or a
     * new world made with these settings and options (the defaults where null).
     */
    public MinecraftServer(Path worldDir, LevelSettings settings, WorldOptions options) {
        this(worldDir, worldData(worldDir, settings, options));
        PrimaryLevelData data = (PrimaryLevelData) worldData;
        addLevel(new ServerLevel(this, Level.f_46428_, data, worldDir));
        addLevel(new ServerLevel(this, Level.f_46429_, data, worldDir));
        addLevel(new ServerLevel(this, Level.f_46430_, data, worldDir));
    }

    /** A server for the world folder with this world data and no levels yet (see addLevel). */
    public MinecraftServer(Path worldDir, WorldData worldData) {
        this.worldDir = worldDir;
        this.worldData = worldData;
        this.serverThread = Thread.currentThread();
    }

    private static PrimaryLevelData worldData(Path worldDir, LevelSettings settings, WorldOptions options) {
        String folder = worldDir.getFileName() == null ? "world" : worldDir.getFileName().toString();
        try {
            LevelStorageSource.LevelStorageAccess access = new LevelStorageSource(worldDir.getParent()).m_78260_(folder);
            if (Files.isRegularFile(worldDir.resolve(LEVEL_FILE))) {
                LevelSummary summary = access.m_78308_();
                return PrimaryLevelData.load(NbtIo.readCompressed(worldDir.resolve(LEVEL_FILE)).m_128469_("Data"),
                        summary == null ? folder : summary.m_78361_());
            }
            if (settings != null) {
                access.m_78297_(settings.levelName());
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[server] no se pudo leer " + worldDir.resolve(LEVEL_FILE) + ": " + e);
        }
        return new PrimaryLevelData(settings != null ? settings
                : new LevelSettings(folder, GameType.SURVIVAL, false, Difficulty.NORMAL, true, new GameRules(),
                        WorldDataConfiguration.f_244649_),
                options != null ? options : new WorldOptions(folder.hashCode(), true, false));
    }

    /** The single-player (integrated) server of the world folder, with the overworld, the nether and the end. */
    public static MinecraftServer create(Path worldDir) {
        return new IntegratedServer(worldDir);
    }

    // ---- levels ----

    /** Adds (or replaces) the level of its dimension. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** The overworld. */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** The level of a dimension, or null. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** Every level. */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    // ---- world ----

    /** A path inside the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public RegistryAccess m_206579_() {
        return RegistryAccess.DEFAULT;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /** Saves the world's level.dat and every level's data; answers whether it worked. */
    public boolean m_195514_(boolean suppressLog, boolean flush, boolean force) {
        // flush and force are ignored in this stub. The game passes them on to each level's chunk
        // saving.
        boolean ok = saveLevelFile();
        for (ServerLevel level : levels.values()) {
            try {
                level.save();
            } catch (RuntimeException e) {
                ok = false;
                System.out.println("[server] no se pudo guardar " + level.m_46472_().m_135782_() + ": " + e);
            }
        }
        if (!suppressLog) {
            System.out.println("[server] mundo guardado");
        }
        return ok;
    }

    private boolean saveLevelFile() {
        try {
            CompoundTag root = new CompoundTag();
            root.m_128365_("Data", ((PrimaryLevelData) worldData).save());
            NbtIo.writeCompressed(root, worldDir.resolve(LEVEL_FILE));
            return true;
        } catch (IOException e) {
            System.out.println("[server] no se pudo guardar " + worldDir.resolve(LEVEL_FILE) + ": " + e);
            return false;
        }
    }

    // ---- players and commands ----

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    /** A command source for the server itself: at the overworld spawn, permission level 4. */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        BlockPos spawn = overworld == null ? new BlockPos(0, 0, 0) : overworld.getSharedSpawnPos();
        Vec3 position = Vec3.m_82539_(spawn);
        return new CommandSourceStack(this, position, new Vec2(0.0f, 0.0f), overworld, 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    /** The profile of the player who owns this single-player game. */
    public GameProfile m_236731_() {
        return singleplayerProfile;
    }

    public void setSingleplayerProfile(GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    /** Whether the profile is the owner of this single-player game. */
    public boolean m_7779_(GameProfile profile) {
        return singleplayerProfile != null && profile != null && singleplayerProfile.getName().equals(profile.getName());
    }

    /** Whether the owner may run commands (cheats on). */
    public boolean isOwnerAllowedCommands() {
        return ownerAllowedCommands;
    }

    public void setOwnerAllowedCommands(boolean allowed) {
        this.ownerAllowedCommands = allowed;
    }

    /** The command permission level of a profile: 4 for an operator, otherwise 0. */
    public int m_129944_(GameProfile profile) {
        // Any operator gets 4 here. The game takes the level from the operator's ops-list entry.
        return playerList.m_11303_(profile) ? 4 : 0;
    }

    /** Whether the world is open to other machines (published to the LAN); a plain server's is not. */
    public boolean m_6982_() {
        // Fixed at false in this stub. In the game the method is abstract: a dedicated server
        // answers true, and an integrated server answers true once it has been opened to the LAN.
        return false;
    }

    /** The listening sockets. */
    public ServerConnectionListener m_129919_() {
        return connection;
    }

    // ---- the server as a command source ----

    @Override
    public void m_213846_(Component message) {
        System.out.println("[server] " + message.getString());
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    // ---- thread, tasks and ticks ----

    /** Runs the task now when called on the server thread, otherwise at the start of the next tick. */
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Whether the caller is on the server thread. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    /** Ticks since the server started. */
    public int m_129921_() {
        return tickCount;
    }

    /** The average time of the last 100 ticks, in milliseconds. */
    public float m_129903_() {
        int count = Math.min(tickCount, tickTimes.length);
        if (count == 0) {
            return 0.0f;
        }
        long total = 0;
        for (int i = 0; i < count; i++) {
            total += tickTimes[i];
        }
        return total / (float) count / 1_000_000.0f;
    }

    public boolean isRunning() {
        return running;
    }

    /** One server tick: queued tasks run, then every level ticks. */
    public void tickOnce() {
        serverThread = Thread.currentThread();
        long start = System.nanoTime();
        runQueuedTasks();
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick(() -> true);
        }
        runQueuedTasks();
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
        tickCount++;
    }

    private void runQueuedTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                System.out.println("[server] una tarea fallo: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /** The server starts as the game starts it: about to start, the commands registered, starting, started. */
    public void startUp() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        if (!Files.isRegularFile(worldDir.resolve(LEVEL_FILE))) {
            saveLevelFile(); // a new world is on disk from its start
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
        System.out.println("[server] iniciado " + worldDir.getFileName() + ": overworld, nether y end");
    }

    /** The server stops as the game stops it: stopping, the players leave and the world is saved, stopped. */
    public void halt() {
        if (!running) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        stopServer();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
        System.out.println("[server] detenido");
    }

    /** Stops the server: the players leave, the world is saved and the sockets close. */
    public void stopServer() {
        if (!running) {
            return;
        }
        runQueuedTasks();
        running = false;
        playerList.removeAll();
        m_195514_(false, true, true);
        connection.stop();
    }
}
