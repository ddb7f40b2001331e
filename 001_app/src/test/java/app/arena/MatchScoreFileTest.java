/*
 * Drives MatchScore through saving, reloading and recovery in a temporary folder, using a
 * SignalDispatcher that has no world. It records wins and a loss, reloads to check the standings,
 * damages the file to force the backup, and finally breaks both copies to get an empty board.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** marcador.json: wins and eliminations kept with a checksum, and the backup used when the file is damaged. */
class MatchScoreFileTest {

    @Test
    void scoreboardSurvivesReloadAndFallsBackToItsBackup(@TempDir Path dir) throws Exception {
        // The dispatcher is given NO_WORLD as its state, so no running game is involved.
        SignalDispatcher signals = new SignalDispatcher(() -> SignalSink.NO_WORLD);
        MatchScore score = new MatchScore(dir, signals);
        score.load();
        ViewerId ana = new ViewerId("ana", "Ana");
        ViewerId beto = new ViewerId("beto", "Beto");
        // recordWin returns the viewer's running total: 2 after the first call, then 2 + 1 = 3
        // after the second.
        assertEquals(2, score.recordWin(ana, 2));
        score.recordLoss(beto);
        assertEquals(3, score.recordWin(ana, 1));

        MatchScore reloaded = new MatchScore(dir, signals);
        reloaded.load();
        // Only ana has wins, so the win list holds just her key and she ranks first.
        assertEquals(List.of("ana"), reloaded.getStandings().wins().stream().map(Leaderboard2.Entry::key).toList());
        assertEquals(3, reloaded.getStandings().wins().get(0).wins());
        assertEquals(1, reloaded.getStandings().losses().get(0).kills());
        assertEquals(1, reloaded.getStandings().rankOf("ana"));

        // A changed value breaks the checksum: the last good copy (.bak, from before the third
        // write) is used and the damaged file is set aside.
        Path file = dir.resolve(MatchScore.MARKER_FILE);
        // replace hits every "3" in the text, not only the total; any change is enough to fail the
        // checksum.
        Files.writeString(file, Files.readString(file, StandardCharsets.UTF_8).replace("3", "30"));
        MatchScore fromBackup = new MatchScore(dir, signals);
        fromBackup.load();
        assertEquals(2, fromBackup.getStandings().wins().get(0).wins());
        // The damaged file is kept under a name that starts with marcador.json.no-leido.
        assertTrue(Files.list(dir).anyMatch(p -> p.getFileName().toString().startsWith("marcador.json.no-leido")));

        // With neither file readable the scoreboard starts empty.
        Files.writeString(dir.resolve("marcador.json.bak"), "{");
        Files.writeString(file, "{");
        MatchScore empty = new MatchScore(dir, signals);
        empty.load();
        assertTrue(empty.getStandings().entries().isEmpty());
    }
}
