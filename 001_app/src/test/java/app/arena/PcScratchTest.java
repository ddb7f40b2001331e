package app.arena;

import org.junit.jupiter.api.Test;
import standin.Game;
import standin.app.CompanionApp;

class PcScratchTest {
    static void show(String what) {
        ArenaManager m = ArenaManager.getInstance();
        System.out.println("STATE " + what + ": " + m.describe());
        for (PieceState p : m.fighters.getAllAvatars()) {
            var e = p.getEntity();
            System.out.println("  AV " + p.getTypeName() + " " + p.getProfile() + " lvl=" + p.getLevel() + " hp=" + e.m_21223_() + "/" + e.m_21233_()
                + " w=" + ArenaEquipment.weaponTierOf(e) + " a=" + ArenaEquipment.armorTierOf(e) + " ch=" + p.getCharges()
                + " pos=" + (int) e.m_20185_() + "," + (int) e.m_20186_() + "," + (int) e.m_20189_() + " alive=" + p.isEntityAlive());
        }
    }

    @Test
    void explore() throws Exception {
        TestGame.start();
        var level = TestGame.server.m_129783_();
        for (int x = -34; x <= 34; x++) for (int z = -34; z <= 34; z++)
            if (x * x + z * z <= 33 * 33) level.m_7731_(new net.minecraft.core.BlockPos(x, 64, z), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        TestGame.ticks(20);
        CompanionApp app = AppHelper.connect();
        app.type("abrir-inscripciones {} Streamer");
        TestGame.ticks(5);
        app.type("espada-hierro {} Dani");
        app.type("entrar {} Ana");
        app.type("entrar {} Beto");
        app.type("entrar {} Dani");
        for (int i = 0; i < 60; i++) { TestGame.ticks(1); Thread.sleep(20); }
        show("after entries");
        app.type("ser-rey {} Ana");
        for (int i = 0; i < 30; i++) { TestGame.ticks(1); Thread.sleep(20); }
        show("after king");
        app.type("empezar-pelea {} Streamer");
        for (int i = 0; i < 200; i++) { TestGame.ticks(1); }
        show("after countdown");
        for (int i = 0; i < 600; i++) { TestGame.ticks(1); }
        show("after 600");
        app.type("terminar-ronda {} Streamer");
        for (int i = 0; i < 200; i++) { TestGame.ticks(1); Thread.sleep(5); }
        show("after end");
        AppHelper.lines(app, "resultado").forEach(l -> System.out.println("RES " + l));
        AppHelper.lines(app, "senal").forEach(l -> System.out.println("SIG " + l));
    }
}
