/*
 * Checks that the shipped language bundles translate the gate, room and bridge keys in Spanish and
 * English. It also checks that a formatted argument is filled in and that Portuguese falls back to
 * Spanish.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class TextTest {

    @Test
    void theShippedLangFilesHoldTheRoomGateAndBridgeTextsInSpanishAndEnglish() {
        LangBundle arena = LangBundle.forMod(ArenaMod.MOD_ID);
        LangBundle template = LangBundle.forMod("panetonlive_plantilla");
        for (Language language : new Language[] {Language.ES, Language.EN}) {
            for (String key : new String[] {AccessGate.accessMessageKey(false, false), AccessGate.accessMessageKey(false, true),
                    AccessGate.accessMessageKey(true, false), ArenaMod.MOD_ID + ".sala.otra_version", LanRoomHost.SALA_NOT_LISTENING_KEY}) {
                // An entry counts as present when its translation differs from the key itself.
                assertNotEquals(key, arena.translate(language, key));
            }
            // The solo room key is looked up in the template mod's bundle, not in the arena's.
            assertNotEquals(LoginGate.soloRoomKey, template.translate(language, LoginGate.soloRoomKey));
        }
        // The 1000 argument is formatted into the cap message.
        assertEquals("Hay demasiadas criaturas (más de 1000): los regalos que invocan esperan",
                template.translate(Language.ES, CreatureCapNotifier.CAP_MESSAGE_KEY, 1000));
        // Portuguese is optional: it falls back to Spanish.
        assertEquals(arena.translate(Language.ES, LanRoomHost.SALA_NOT_LISTENING_KEY),
                arena.translate(Language.PT, LanRoomHost.SALA_NOT_LISTENING_KEY));
    }
}
