/*
 * Checks what kills and quits do to Elo from end to end: the chat line each player gets, with its
 * weapon column and its gear, repeat and mixed tags, and the cells that reach the sheet when
 * disabling flushes. Range checks allow for the random 1 to 5. Sheet cells are checked against the
 * change parsed from the message.
 */
package com.galvelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stub.bukkit.StubPlayer;

class EloTest extends ServerTest {

    @Test
    void aKillMovesEloForTheContributorsAndTheVictimAndMessagesThem() {
        // A deals 6 and C deals 2 to B, a share of 3 to 1.
        play("join A", "join C", "join B", "wear B IRON_CHESTPLATE", "hold A IRON_SWORD", "hold C IRON_SWORD",
            "hit A B 6", "hit C B 2", "die B");
        String toA = player("A").received().get(0);
        String toC = player("C").received().get(0);
        assertTrue(toA.matches("\\[GalveLin] \\+\\d+ Elo \\(\\d+ total\\) \\| SWORD \\| EVEN"), toA);
        // Base 18 shared 3 to 1, each plus 1 to 5.
        assertTrue(change(toA) >= 15 && change(toA) <= 19 && change(toC) >= 6 && change(toC) <= 10, toA + toC);
        // The victim loses a flat 25 from 1000, with no random part.
        assertEquals(List.of("[GalveLin] -25 Elo (975 total) | SWORD"), player("B").received());

        Map<String, List<String>> tab = tabAfterStop();
        // The header row is keyed under Player, since rows are mapped by their first cell. It
        // lists every mode except UNKNOWN, in enum order.
        assertEquals(List.of("Player", "SWORD", "AXE", "MACE", "TNT", "SPEAR"), tab.get("Player"));
        // The tab starts empty, so a cell is 1000 plus the messaged gain. The shares of 13.5 and
        // 4.5 must round up to 14 and 5 to fit the ranges 15 to 19 and 6 to 10 above.
        assertEquals(String.valueOf(1000 + change(toA)), tab.get("A").get(1));
        assertEquals(String.valueOf(1000 + change(toC)), tab.get("C").get(1));
        // Columns that were never changed get 1000 from a new row.
        assertEquals(List.of("B", "975", "1000", "1000", "1000", "1000"), tab.get("B"));
    }

    @Test
    void quittingMidFightCosts30AndOutsideAFightNothing() {
        play("join A", "join B", "join D", "wear B IRON_CHESTPLATE", "hit A B 5");
        StubPlayer a = player("A");
        StubPlayer d = player("D");
        // A and D were fetched before the quits, and their messages are read from those objects. D
        // was never hit, so D's quit costs nothing.
        play("quit A", "quit D");
        assertEquals(List.of("[GalveLin] -30 Elo (970 total) | COMBAT LOG"), a.received());
        assertEquals(List.of(), d.received());
        assertEquals("970", tabAfterStop().get("A").get(1));
    }

    @Test
    void aContributorWhoLeftIsCreditedAndTheVictimCharged() {
        // A hits C and then quits, which is a combat log. B lands the last hit on the fully
        // armoured C.
        play("join A", "join B", "join C", "wear C IRON_HELMET IRON_CHESTPLATE IRON_LEGGINGS IRON_BOOTS",
            "hit A C 4", "quit A", "hit B C 4", "die C");
        int gainB = change(player("B").received().get(0));
        Map<String, List<String>> tab = tabAfterStop();
        // A: the combat log, then base 18 at half share, gear even, plus 1 to 5.
        int a = Integer.parseInt(tab.get("A").get(1));
        assertTrue(a >= 970 + 10 && a <= 970 + 14, "A " + a);
        // B's cell is 1000 plus the gain in B's message.
        assertEquals(String.valueOf(1000 + gainB), tab.get("B").get(1));
        assertEquals("975", tab.get("C").get(1));
    }

    @Test
    void theHeldWeaponNamesTheColumn() {
        // Each pair is the held item, optionally followed by a display name, and the column
        // expected. An iron sword named Iron Spear and a trident are both expected under SPEAR,
        // and an empty hand under SWORD.
        String[][] weapons = {{"IRON_SWORD Iron Spear", "SPEAR"}, {"IRON_SPEAR", "SPEAR"}, {"TRIDENT", "SPEAR"},
            {"MACE", "MACE"}, {"NETHERITE_AXE", "AXE"}, {"AIR", "SWORD"}};
        for (int i = 0; i < weapons.length; i++) {
            play("join K" + i, "join V" + i, "wear V" + i + " IRON_CHESTPLATE", "hold K" + i + " " + weapons[i][0],
                "hit K" + i + " V" + i + " 5", "die V" + i);
            assertTrue(player("K" + i).received().get(0).contains("| " + weapons[i][1] + " |"), weapons[i][0]);
        }
    }

    @Test
    void aBetterGearedKillerEasesTheDeathAndRepeatsAndMixedWeaponsAreNamed() {
        // A wears netherite and B wears leather. B lands 1 damage with a sword before A's axe
        // kill, so the fight used mixed weapons.
        play("join A", "join B", "wear A NETHERITE_HELMET NETHERITE_CHESTPLATE NETHERITE_LEGGINGS NETHERITE_BOOTS",
            "wear B LEATHER_HELMET LEATHER_CHESTPLATE LEATHER_LEGGINGS LEATHER_BOOTS", "hold A IRON_AXE",
            "hold B IRON_SWORD", "hit B A 1", "hit A B 9", "die B");
        assertTrue(player("A").received().get(0).endsWith("| AXE | HEAVILY BETTER GEARED | MIXED"));
        // -25 plus 1 for the damage B dealt, 8 for the gear gap of 16 and the mixed cushion of 4.
        assertEquals("[GalveLin] -12 Elo (988 total) | SWORD", player("B").received().get(0));

        // A second kill of the same victim is tagged as the second repeat.
        play("hit A B 9", "die B");
        assertTrue(player("A").received().get(1).contains("| REPEAT x2"));
    }
}
