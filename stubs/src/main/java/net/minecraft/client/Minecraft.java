// Stand-in for the host's net.minecraft.client.Minecraft: the single client of the stand-in game.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.fml.loading.FMLPaths;

public class Minecraft {
    // Whether the game runs on macOS.
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");

    private static Minecraft instance;
    // The name of the person who plays.
    private static final String PLAYER_NAME = "Jugador";

    public final File f_91069_;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_;
    public final Gui f_91065_;
    public final GameRenderer f_91063_ = new GameRenderer(new Camera());
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    // Smart culling of chunks (the mods switch it off while the camera sees through walls).
    public boolean f_90980_ = true;

    private final Window window = new Window(1920, 1080);
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager;
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockColors blockColors = new BlockColors();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final LevelStorageSource levelSource;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ResourceManager resourceManager = ResourceManager.classPath("assets");
    private MinecraftServer localServer;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private volatile boolean running = true;
    private int fps;
    private int framesThisSecond;
    private long secondStart = System.currentTimeMillis();
    private float frameTime;
    private int renderTick;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        this.f_91066_ = new Options(this, gameDirectory);
        this.f_91067_ = new MouseHandler(this);
        this.f_91065_ = new ForgeGui(this);
        this.languageManager = new LanguageManager(f_91066_);
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        window.setGuiScale(window.calculateScale(f_91066_.m_231928_().m_231551_()));
    }

    // The client; made on first use in the game folder when the launcher has not made it.
    public static synchronized Minecraft m_91087_() {
        // Creates the client on first use, while the game's getInstance only returns the one made
        // at start-up.
        if (instance == null) instance = new Minecraft(FMLPaths.GAMEDIR.get().toFile());
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    // Opens a screen (null closes it, or shows the title screen when no level is loaded).
    public void m_91152_(Screen screen) {
        // No death screen here: with a level loaded, null simply closes the screen, while the game
        // opens the death screen (or respawns) when the player is dead.
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.m_7861_();
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
        }
        f_91080_ = screen;
        // The cursor is free over a screen and captured by the game without one.
        window.setInputMode(GLFW.GLFW_CURSOR, screen == null ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // Leaves the level (the save-and-quit path), showing the given screen meanwhile: the integrated server that ran
    // it stops and saves the world.
    public void m_91320_(Screen screen) {
        ClientLevel left = f_91073_;
        LocalPlayer player = f_91074_;
        MinecraftServer server = localServer;
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
        connection = null;
        cameraEntity = null;
        localServer = null;
        if (left != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
            System.out.println("[client] left the world");
        }
        if (server != null) server.halt();
        m_91152_(screen);
    }

    // The server closed the connection: the world is left and the disconnect screen tells why.
    public void disconnected(Component reason) {
        m_91320_(new DisconnectedScreen(reason));
    }

    // Opens the world of a save folder as the game does from its menus: its integrated server starts (a new world
    // there is made with these settings and options) and the person's player logs in.
    public ServerPlayer openWorld(String folder, LevelSettings settings, WorldOptions options) {
        startLocalServer(folder, settings, options);
        return enterLocalServer(true);
    }

    // Starts the integrated server of a save folder, leaving the world open now first.
    public IntegratedServer startLocalServer(String folder, LevelSettings settings, WorldOptions options) {
        if (localServer != null || f_91073_ != null) m_91320_(null);
        IntegratedServer server = new IntegratedServer(levelSource.m_78257_().resolve(folder), settings, options);
        localServer = server;
        server.startUp();
        return server;
    }

    // The person's player enters the running integrated server; with the login, the server's login rules run too.
    public ServerPlayer enterLocalServer(boolean login) {
        ServerPlayer player = localServer.m_6846_().login(PLAYER_NAME);
        NetworkHooks.setConnected(player, true);
        joinLocalServer(localServer, player);
        System.out.println("[server] " + PLAYER_NAME + " entro al juego");
        if (login) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // Closes the game.
    public void m_91395_() {
        running = false;
        System.out.println("[client] stopping");
    }

    public boolean isRunning() {
        return running;
    }

    // Runs a task on the client thread at the next tick.
    public void m_6937_(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void execute(Runnable task) {
        // Always queues, even on the client thread, while the game runs the task at once when it
        // is called from its own thread.
        m_6937_(task);
    }

    // The launcher's client tick: runs the queued tasks and ticks the open screen and the GUI.
    public void runTick() {
        List<Runnable> now;
        synchronized (tasks) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : now) task.run();
        if (f_91074_ != null) {
            // The player changed dimension on the server: the client follows into that level.
            Level serverLevel = f_91074_.serverPlayer().m_9236_();
            if (f_91073_ == null || serverLevel.m_46472_() != f_91073_.m_46472_()) {
                f_91073_ = new ClientLevel(serverLevel);
                f_91074_.setLevel(f_91073_);
                f_91073_.addPlayer(f_91074_);
            }
            f_91074_.syncFromServer();
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        f_91065_.tick();
        KeyMapping.releasePressed();
    }

    // The launcher's frame: the camera and the view events, the level stages, then the HUD and the open screen.
    // Nothing is drawn; the text the frame would show is kept (GuiGraphics.lastFrameText()).
    public void frameRendered(float partialTick) {
        frameTime = partialTick;
        framesThisSecond++;
        long now = System.currentTimeMillis();
        if (now - secondStart >= 1000) {
            fps = framesThisSecond;
            framesThisSecond = 0;
            secondStart = now;
        }
        Camera camera = f_91063_.m_109153_();
        if (f_91073_ != null && m_91288_() != null) {
            camera.setup(m_91288_(), f_91066_.m_92176_() != CameraType.FIRST_PERSON, partialTick);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick,
                    camera.m_90590_(), camera.m_90589_(), 0.0f);
            MinecraftForge.EVENT_BUS.post(angles);
            // The roll that handlers set is dropped here, while the game rotates the view by it.
            camera.setAngles(angles.getYaw(), angles.getPitch());
            // The FOV that handlers set is dropped, and the projection below always uses 70
            // degrees, while the game takes the FOV from the options and uses the event's result.
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, partialTick, 70.0, true));
            PoseStack levelPose = new PoseStack();
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                    (float) window.m_85441_() / window.m_85442_(), 0.05f, 256.0f);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) { // the entities are drawn before this stage
                    entityRenderDispatcher.renderEntities(f_91073_, camera,
                            f_91066_.m_92176_() != CameraType.FIRST_PERSON, levelPose, renderBuffers.m_110104_(), partialTick);
                }
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelPose, projection, renderTick, partialTick, camera));
            }
        }
        renderTick++;
        GuiGraphics graphics = new GuiGraphics();
        if (f_91073_ != null && f_91065_ instanceof ForgeGui hud) hud.render(graphics, partialTick);
        if (f_91080_ != null) {
            int mouseX = (int) (f_91067_.m_91589_() / window.m_85449_());
            int mouseY = (int) (f_91067_.m_91594_() / window.m_85449_());
            f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        graphics.endFrame();
    }

    public int m_260875_() {
        return fps;
    }

    // The fraction of a tick that has passed at this frame.
    public float m_91296_() {
        return frameTime;
    }

    // Applies a changed GUI scale to the window and the open screen.
    public void m_5741_() {
        window.setGuiScale(window.calculateScale(f_91066_.m_231928_().m_231551_()));
        if (f_91080_ != null) f_91080_.m_6574_(this, window.m_85445_(), window.m_85446_());
    }

    // Reloads the resources (the language files after a language change).
    public CompletableFuture<Void> m_91391_() {
        // Only the language files reload, and the future is already complete, while the game
        // reloads every resource pack in the background behind a loading overlay.
        languageManager.reload();
        System.out.println("[client] resources reloaded");
        return CompletableFuture.completedFuture(null);
    }

    // The loading overlay; the stand-in loads nothing in the background, so there is none.
    public Overlay m_91265_() {
        return null;
    }

    // The integrated server (null when the running server is not one, or none runs).
    public IntegratedServer m_91092_() {
        return localServer instanceof IntegratedServer integrated ? integrated : null;
    }

    // The server this client plays on, in the same process.
    public MinecraftServer localServer() {
        return localServer;
    }

    // Whether a world of this game's own server is open.
    public boolean m_91090_() {
        return localServer != null;
    }

    // Whether this game runs its own server.
    public boolean m_91091_() {
        return localServer != null;
    }

    // The launcher's login: the client enters the server's level as that player.
    public void joinLocalServer(MinecraftServer server, ServerPlayer serverPlayer) {
        this.localServer = server;
        Connection link = serverPlayer.f_8906_ == null ? null : serverPlayer.f_8906_.f_9742_;
        this.connection = new ClientPacketListener(this, link);
        this.f_91073_ = new ClientLevel(serverPlayer.m_284548_());
        this.f_91074_ = new LocalPlayer(f_91073_, connection, serverPlayer);
        f_91073_.addPlayer(f_91074_);
        this.f_91072_ = new MultiPlayerGameMode(this);
        this.cameraEntity = null;
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public Entity m_91288_() {
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    public void m_91118_(Entity entity) {
        // No post-effect shader is loaded for the entity, which the game does here.
        this.cameraEntity = entity;
    }

    public WorldOpenFlows m_231466_() {
        return new WorldOpenFlows(this, levelSource);
    }

    public LevelStorageSource m_91392_() {
        return levelSource;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }
}
