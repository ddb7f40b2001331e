/*
 * Drives the arena's chat commands the way a player types them and checks the replies, then checks
 * the world rules the running arena enforces. One static setup starts the game, takes the shared
 * ArenaManager from getInstance and lays the floor disc with the block the later protection checks
 * expect. All tests share that arena and level, so config files written or works built by one test
 * remain for the others. The helper type marks the chat log before each command, so it returns
 * only the replies printed after that command. The last test also connects a companion app to
 * enrol a viewer and hit their fighter.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.app.CompanionApp;

/** The /arena commands as the streamer types them, and the world rules while the arena runs. */
class ArenaCommandsTest {
    /**
     * One arena and level for the whole class, filled once in start and read by every test.
     */
    static ArenaManager arena;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The chat log is installed before the game starts, and type and the sound checks later
        // read their lines from it.
        ChatLog.install();
        TestGame.start();
        level = TestGame.server.m_129783_();
        arena = ArenaManager.getInstance();
        // The block passed here is the one the explosion and protection checks later expect at y
        // 64, so any change there shows that a rule let the stage be altered.
        ArenaFloor.lay(arena, Blocks.f_50069_);
    }

    /** What the game answers the player to a command typed in chat. */
    static List<String> type(String command) {
        // Marking first means lines returns only output printed after this command, with the
        // prefix removed, which lets the tests compare whole replies with List.of.
        ChatLog.mark();
        Game.handle(command);
        return ChatLog.lines("[chat] Jugador: ");
    }

    /**
     * Settings and podiums are written as JSON under the panetonlive_arena folder of Forge's
     * config directory; the tests read podio.json and ajustes.json there to prove a command saved
     * its change.
     */
    static Path configFile(String name) {
        return FMLPaths.CONFIGDIR.get().resolve("panetonlive_arena").resolve(name);
    }

    @Test
    void podiumPlacesAreSavedShownAndRestored() throws Exception {
        // The player is moved first because the podium place is saved where the player stands
        // ("saved here").
        TestGame.player.m_8999_(level, 5.5, 65, 5.5, 0f, 0f);
        assertEquals(List.of("Podium 2 saved here."), type("/arena podio 2"));
        // Only the key "2" is checked in the file, not the saved coordinates.
        assertTrue(Files.readString(configFile("podio.json")).contains("\"2\""));
        // A place out of 1..3 is a typing mistake: the command answers with its error and saves nothing.
        assertTrue(type("/arena podio 5").get(0).startsWith("Incorrect argument"));
        // Only place 2 has changed, so places 1 and 3 still report the map's own podiums.
        assertEquals(List.of("Podiums: 1st the map's, 2nd yours, 3rd the map's."), type("/arena podio ver"));
        // Without the trailing "confirmar" the restore only prompts and changes nothing; the next
        // line confirms it.
        assertEquals(List.of("To really do it, type /arena podio restaurar confirmar"), type("/arena podio restaurar"));
        assertEquals(List.of("The podiums are the map's again."), type("/arena podio restaurar confirmar"));
        assertEquals(List.of("Podiums: 1st the map's, 2nd the map's, 3rd the map's."), type("/arena podio ver"));
    }

    @Test
    void piecesAndSettingsAreSwitchedAndSaved() throws Exception {
        // The piece goes to the overlay when one is connected; with none connected the reply says
        // it falls back to Minecraft.
        assertEquals(List.of("victorias: chosen for the overlay, but the overlay is not connected; shown in Minecraft."),
                type("/arena pieza victorias overlay"));
        assertTrue(type("/arena pieza nada minecraft").get(0).startsWith("No such piece."));
        // The reply echoes the value with its allowed range of 10 to 90, and the next line checks
        // the config took it.
        assertEquals(List.of("densidad = 50 (10 to 90)"), type("/arena ajustes densidad 50"));
        assertEquals(50, arena.config.getDensity());
        String saved = Files.readString(configFile("ajustes.json"));
        // Both the new density and the piece chosen at the start of this test are in ajustes.json,
        // so the piece choices and the settings are saved to the same file.
        assertTrue(saved.contains("\"densidad\": 50") && saved.contains("victorias"), saved);
        assertTrue(type("/arena ajustes nada 3").get(0).startsWith("No such setting."));
        assertTrue(type("/arena estado").get(0).startsWith("fase="));
    }

    @Test
    void stageWorksPhotoAndRepairAreRunFromCommands() {
        // A stage change without "confirmar" only asks for confirmation; the confirmed one starts
        // building over the following ticks.
        assertEquals(List.of("To really do it, type /arena escenario coliseo confirmar"), type("/arena escenario coliseo"));
        assertEquals(List.of("Building coliseo."), type("/arena escenario coliseo confirmar"));
        // Right after the order the status lists every work: the two others are removed and
        // coliseo is at 0%, so building has not advanced within the command itself.
        assertEquals(List.of("equipos: removed ", "alrededores: removed ", "coliseo: building 0%"), type("/arena obra estado"));
        // Forty ticks are enough to finish the structure; the floor shape switches to OBLONG only
        // one tick later, so the extra tick is needed before that check.
        TestGame.ticks(40);
        assertTrue(arena.constructions.hasStructure("coliseo"));
        TestGame.ticks(1);
        assertEquals(FloorShape.OBLONG, arena.floorShape.getLayout());
        // Asking to place a structure that already stands is refused with this reply.
        assertEquals(List.of("coliseo is already built."), type("/arena obra coliseo poner confirmar"));
        // Choosing the classic stage removes coliseo, again over the next 40 ticks.
        assertEquals(List.of("Removing coliseo."), type("/arena escenario clasico confirmar"));
        TestGame.ticks(40);
        assertFalse(arena.constructions.hasStructure("coliseo"));

        // The photo is taken first because reparar rebuilds the stage from it.
        assertEquals(List.of("Done: /arena fijar_escenario"), type("/arena fijar_escenario confirmar"));
        assertEquals(List.of("Repairing the stage back to its photo."), type("/arena reparar"));
    }

    @Test
    void theStageAndTheFightersFollowTheArenaRules() throws Exception {
        // No dropped items in the arena world, and explosions keep the blocks.
        assertFalse(level.m_7967_(new ItemEntity(level, 0.5, 66, 0.5, new ItemStack(Items.f_42009_))));
        // The blast is centred one block above the floor laid at setup, and the floor block just
        // below must survive.
        level.m_254849_(null, 0.5, 65, 0.5, 4f, Level.ExplosionInteraction.TNT);
        assertTrue(level.m_8055_(new BlockPos(0, 64, 0)).m_60713_(Blocks.f_50069_));

        // A player cannot break, build on or pour on the stage unless editing it, and drops nothing.
        BlockPos floor = new BlockPos(3, 64, 3);
        // The player stands next to the floor block at 3 64 3 for the break, place and drop
        // attempts.
        TestGame.player.m_8999_(level, 3.5, 65, 4.5, 0f, 0f);
        type("/give @s stone");
        Game.handle("break 3 64 3");
        Game.handle("place 3 65 3");
        Game.handle("drop");
        // With editing off, the break, the placement above and the drop all fail: the floor block
        // is unchanged and the block above it is still empty.
        assertTrue(level.m_8055_(floor).m_60713_(Blocks.f_50069_) && level.m_8055_(floor.m_7494_()).m_60795_());
        // The dropped item is handed back, so the held stack still counts 1.
        assertEquals(1, TestGame.player.m_21205_().m_41613_(), "the dropped stone did not come back");
        // The first /arena editar turns editing on; the second, below, turns protection back on.
        assertEquals(List.of("You can edit the stage. Type /arena editar again to protect it."), type("/arena editar"));
        Game.handle("break 3 64 3");
        assertTrue(level.m_8055_(floor).m_60795_());
        // the block's break sound, quieter through the arena's sound filter
        assertTrue(ChatLog.lines("[sound] ").stream().anyMatch(l -> l.startsWith("minecraft:block.stone.break (BLOCKS) volume 0.40")));
        // Placing the block back restores the floor, so the later checks on this spot and the
        // other tests still find the setup block.
        Game.handle("place 3 64 3");
        assertTrue(level.m_8055_(floor).m_60713_(Blocks.f_50069_));
        type("/give @s water_bucket");
        // While editing, the water bucket can pour onto the stage.
        Game.handle("fill 3 64 3");
        assertTrue(level.m_8055_(floor.m_7494_()).m_60713_(Blocks.f_49990_));
        assertEquals(List.of("The stage is protected."), type("/arena editar"));
        // Once protection is back, taking the water at 3 65 3 must fail, so the water is still
        // there.
        Game.handle("fill 3 65 3");
        assertTrue(level.m_8055_(floor.m_7494_()).m_60713_(Blocks.f_49990_), "the bucket took water from the stage");

        // The player's hit on a fighter is taken from the game and resolved by the arena, and
        // outside the fight a fighter never dies.
        CompanionApp app = AppHelper.connect();
        app.type("abrir-inscripciones {} Streamer");
        app.type("entrar {} Ana");
        // The avatar is spawned after the app's action is processed, not when type returns, so the
        // test waits for it.
        AppHelper.await(() -> arena.fighters.getAvatar("Ana") != null);
        var ana = arena.fighters.getAvatar("Ana").getEntity();
        // The player is teleported to the coordinates read from Ana's entity so the attack below
        // can reach her.
        type("/tp @s " + ana.m_20185_() + " " + ana.m_20186_() + " " + ana.m_20189_());
        // Marking here means the sound search below only sees sounds played after the totem
        // action.
        ChatLog.mark();
        app.type("totem {} Ana");
        // the totem's sound too: the mod plays it at 0.425, the filter keeps loud sounds to 0.4 of that
        AppHelper.await(() -> ChatLog.printed().contains("[sound] minecraft:item.totem.use (PLAYERS) volume "));
        String totem = ChatLog.lines("[sound] minecraft:item.totem.use (PLAYERS) volume ").get(0);
        // 0.425 times 0.4 is 0.17, so any volume above 0.17 means the filter did not scale the
        // totem sound.
        assertTrue(Float.parseFloat(totem.split(" ")[0]) <= 0.17f, totem);
        Game.handle("attack " + ana.m_19879_());
        // The player's attack leaves Ana's value above zero, since the hit is resolved by the
        // arena and not by the game.
        assertTrue(ana.m_21223_() > 0);
        // Outside a fight even a direct die call with a generic kill leaves Ana alive, and she is
        // still the only fighter.
        ana.die(ana.m_269291_().genericKill());
        assertTrue(ana.m_6084_());
        assertEquals(1, arena.fighters.getAvatarCount());
    }
}
