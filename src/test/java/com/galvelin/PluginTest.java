/*
 * Checks the plug-in's lifecycle and its one command. Enabling in an empty folder saves the
 * bundled config.yml byte for byte, disabling clears running fights, and /tier answers a player
 * but refuses the console.
 */
package com.galvelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    @Test
    void enableSavesTheDefaultSettingsAndDisableEndsTheFights() throws Exception {
        // The plug-in enabled before the test is disabled first, so the fresh folder starts with
        // no settings file.
        server.disable();
        load(new File(folder, "fresh"));
        // Enabling saves the default config, so the saved file must equal the bundled resource.
        assertEquals(new String(GalveLin.class.getResourceAsStream("/config.yml").readAllBytes()),
            Files.readString(new File(folder, "fresh/plugins/GalveLin/config.yml").toPath()));

        play("join A", "join B", "wear B IRON_CHESTPLATE", "hit A B 5");
        assertTrue(plugin.getCombatManager().isInCombat(player("B")));
        server.disable();
        assertFalse(plugin.getCombatManager().isInCombat(player("B")));
    }

    @Test
    void tierSendsAPlayerTheLinkAndRefusesTheConsole() {
        play("join A", "A /tier");
        assertEquals(List.of("[GalveLin] Click to visit the leaderboard: leaderboard.example <https://leaderboard.example/>"),
            player("A").received());

        List<String> toConsole = new ArrayList<>();
        // The console is a sender that collects its lines into the list.
        server.dispatchCommand(toConsole::add, "tier");
        assertEquals(List.of("Player only command."), toConsole);
    }
}
