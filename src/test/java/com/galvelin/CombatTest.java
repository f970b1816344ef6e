/*
 * Checks combat tracking through console lines: who enters a fight, when it times out, which
 * events void it so that a later death sends no Elo message, and how shield breaks and in-combat
 * stats are counted. Each test starts from a freshly enabled plug-in.
 */
package com.galvelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CombatTest extends ServerTest {

    boolean inCombat(String name) {
        return plugin.getCombatManager().isInCombat(player(name));
    }

    @Test
    void aHitBetweenSurvivalPlayersOpensAFightForBothThatEndsAfterSixtySecondsWithoutAHit() {
        // C is in creative, so its hit must not put the armoured B into a fight.
        play("join A", "join B", "join C", "wear B IRON_CHESTPLATE", "gamemode C creative", "hit C B 5");
        assertFalse(inCombat("B"));

        // The second hit at tick 600 restarts the countdown, so the fight lasts past the first
        // hit's minute. It still holds after 1198 more ticks and is over one tick later.
        play("hit A B 5", "wait 600", "hit A B 5", "wait 1198");
        assertTrue(inCombat("A") && inCombat("B"));
        play("wait 1");
        assertFalse(inCombat("A") || inCombat("B"));
    }

    @Test
    void anAdminCommandAGameModeSwitchOrANakedVictimVoidsTheFight() {
        // The three ways to void a fight are B1 typing an admin command, B2 switching game mode
        // and back, and B3 wearing only chainmail, which is expected to count as naked.
        String[][] voiding = {{"wear B1 IRON_CHESTPLATE", "hit A1 B1 5", "B1 /gms"},
            {"wear B2 IRON_CHESTPLATE", "hit A2 B2 5", "gamemode B2 creative", "gamemode B2 survival"},
            {"wear B3 CHAINMAIL_CHESTPLATE", "hit A3 B3 5"}};
        // Each case gets its own numbered pair of players, so the fights never share a player.
        for (int i = 1; i <= voiding.length; i++) {
            play("join A" + i, "join B" + i);
            play(voiding[i - 1]);
            // A hit and a death after the voiding must leave both players without any chat line.
            play("hit A" + i + " B" + i + " 5", "die B" + i);
            assertEquals(List.of(), player("A" + i).received());
            assertEquals(List.of(), player("B" + i).received());
        }
        // The fight with the naked victim still ends a minute after the last hit.
        play("wait 1200");
        assertFalse(inCombat("A3"));
    }

    @Test
    void anAxeHitThatDisablesARaisedShieldCountsAsAShieldBreak() {
        // B raises a shield before the axe hit, and the break is expected on the attacker's fight
        // data.
        play("join A", "join B", "wear B IRON_CHESTPLATE", "hit A B 5", "block B", "hold A IRON_AXE", "hit A B 5");
        assertEquals(1, plugin.getCombatManager().getFightData(player("A")).getShieldBreaks());
    }

    @Test
    void inCombatStatsRaiseTheBaseEloOfAKill() {
        play("join A", "join B", "wear A IRON_CHESTPLATE", "wear B IRON_CHESTPLATE", "hold A IRON_SWORD", "hit A B 5",
            "totem B", "eat B GOLDEN_APPLE", "eat B POTION", "splash B 1", "effect B STRENGTH 0 200",
            "effect B REGENERATION 1 400", "die B");
        // Without them the base is 18, at most 23 with the random 1 to 5; with them it is 23.
        int gain = change(player("A").received().get(0));
        // With the stats the base is 23, and the random 1 to 5 gives 24 to 28. That range does not
        // overlap the 19 to 23 a kill without them can reach.
        assertTrue(gain >= 24 && gain <= 28, "gain " + gain);
    }
}
