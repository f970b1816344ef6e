/*
 * Checks the sheet round trip: totals flushed on disable are read back by the next enable, and a
 * flush that cannot reach the sheet keeps its deltas for a later one. Flushes run on their own
 * timer thread, so the tests poll for results.
 */
package com.galvelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import stub.sheets.SheetsStub;

class SheetTest extends ServerTest {

    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // It polls up to 200 times at 50 ms, about ten seconds, and then the assertion fails if
        // the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void eloReachesTheSheetAndIsReadBackAtTheNextStart() throws Exception {
        play("join A", "join B", "wear B IRON_CHESTPLATE", "hit A B 5", "die B");
        String total = tabAfterStop().get("B").get(1);
        assertTrue(player("B").received().get(0).contains("(" + total + " total)"));

        // Re-enabling uses the same folder and spreadsheet id. The first timer run reads the tab
        // at once, and the wait holds until that read is visible.
        enable(3600);
        waitFor(() -> plugin.getSheetsManager().getCurrentElo("B", "SWORD") == Integer.parseInt(total));
        play("join A", "join B", "wear B IRON_CHESTPLATE", "hit A B 5", "die B");
        // The second death takes a flat 25 from the total that was read back.
        assertEquals(String.valueOf(Integer.parseInt(total) - 25), tabAfterStop().get("B").get(1));
    }

    @Test
    void aFailedFlushKeepsTheUpdatesForTheNext() throws Exception {
        server.disable();
        // With the sheet service stopped, every flush fails, and a period of one second makes them
        // frequent.
        sheets.stop();
        List<String> warnings = new java.util.concurrent.CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { warnings.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Logger log = Logger.getLogger("GalveLin");
        log.addHandler(handler);
        try {
            enable(1);
            // The first warning comes from the read at startup, before anything is pending.
            waitFor(() -> !warnings.isEmpty());
            // A quits mid-fight, so a change of -30 is pending.
            play("join A", "join B", "wear B IRON_CHESTPLATE", "hit A B 5", "quit A");
            int before = warnings.size();
            // A later warning shows that a flush carrying that change also failed.
            waitFor(() -> warnings.size() > before);
            assertTrue(warnings.get(before).startsWith("Elo sheet not reached"), warnings.get(before));
        } finally {
            log.removeHandler(handler);
        }
        sheets = new SheetsStub(port);
        // A new service on the same port lets the final flush on disable write the kept -30,
        // giving 970.
        assertEquals("970", tabAfterStop().get("A").get(1));
    }
}
