package com.galvelin.manager;

import com.galvelin.GalveLin;
import com.galvelin.model.FightMode;
import com.galvelin.shaded.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.galvelin.shaded.google.api.client.http.HttpTransport;
import com.galvelin.shaded.google.api.client.http.javanet.NetHttpTransport;
import com.galvelin.shaded.google.api.client.json.JsonFactory;
import com.galvelin.shaded.google.api.client.json.gson.GsonFactory;
import com.galvelin.shaded.google.api.services.sheets.v4.Sheets;
import com.galvelin.shaded.google.api.services.sheets.v4.SheetsScopes;
import com.galvelin.shaded.google.api.services.sheets.v4.model.ValueRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Keeps every player's Elo per fight mode in one tab of a Google Sheet: a header row of Player and
 * the mode names, then a row a player. A player or cell not yet in the sheet counts 1000. Updates
 * wait in memory until a timer, off the server thread, adds them to the tab; a flush that fails
 * keeps them for the next one.
 */
public class SheetsManager {
    private static final int START_ELO = 1000;
    /** The columns after Player: every mode but UNKNOWN, which EloManager never writes. */
    private static final List<String> MODES = Arrays.stream(FightMode.values())
        .filter(mode -> mode != FightMode.UNKNOWN).map(Enum::name).toList();

    private final GalveLin plugin;
    private final String spreadsheetId;
    private final String tab;
    private final String rootUrl;
    private final File keyFile;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "GalveLin sheet flush");
        thread.setDaemon(true);
        return thread;
    });
    // Both maps are read and written under this object's lock.
    private Map<String, int[]> stored = new LinkedHashMap<>();
    private final Map<String, int[]> pending = new LinkedHashMap<>();
    private Sheets sheets;

    public SheetsManager(GalveLin plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        FileConfiguration config = plugin.getConfig();
        this.spreadsheetId = config.getString("spreadsheet-id");
        this.tab = config.getString("sheet-name");
        this.rootUrl = config.getString("root-url");
        this.keyFile = new File(plugin.getDataFolder(), config.getString("credentials-file"));
        long period = Math.max(1, config.getInt("flush-seconds"));
        // The first run, at once, reads the tab; every run reads it again and writes back what is
        // pending.
        timer.scheduleWithFixedDelay(this::flush, 0, period, TimeUnit.SECONDS);
    }

    public synchronized void queueEloUpdate(String player, String mode, int delta) {
        pending.computeIfAbsent(player, name -> new int[MODES.size()])[MODES.indexOf(mode)] += delta;
    }

    /** What the sheet held when last read or written, plus what is still pending. */
    public synchronized int getCurrentElo(String player, String mode) {
        int column = MODES.indexOf(mode);
        int[] row = stored.get(player);
        int[] deltas = pending.get(player);
        return (row != null ? row[column] : START_ELO) + (deltas != null ? deltas[column] : 0);
    }

    /** Stops the timer, then flushes once more before it returns. */
    public void flushAndShutdown() {
        timer.shutdown();
        try {
            timer.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        flush();
    }

    /** Reads the tab again, adds the pending deltas and writes the table back with one update. */
    private void flush() {
        try {
            Map<String, int[]> sent = new LinkedHashMap<>();
            synchronized (this) {
                pending.forEach((player, deltas) -> sent.put(player, deltas.clone()));
            }
            Map<String, int[]> table = read();
            if (!sent.isEmpty()) {
                sent.forEach((player, deltas) -> {
                    int[] row = table.computeIfAbsent(player, name -> newRow());
                    for (int i = 0; i < row.length; i++) row[i] += deltas[i];
                });
                write(table);
            }
            synchronized (this) {
                stored = table;
                // Deltas queued while the flush ran stay pending.
                sent.forEach((player, deltas) -> {
                    int[] left = pending.get(player);
                    for (int i = 0; i < left.length; i++) left[i] -= deltas[i];
                    if (Arrays.stream(left).allMatch(delta -> delta == 0)) pending.remove(player);
                });
            }
        } catch (IOException | RuntimeException e) {
            plugin.getLogger().warning("Elo sheet not reached, updates kept for the next flush: " + e);
        }
    }

    private Map<String, int[]> read() throws IOException {
        List<List<Object>> rows = sheets().spreadsheets().values().get(spreadsheetId, "'" + tab + "'").execute().getValues();
        Map<String, int[]> table = new LinkedHashMap<>();
        // The first row is the header.
        for (List<Object> row : rows == null ? List.<List<Object>>of() : rows.subList(Math.min(1, rows.size()), rows.size())) {
            int[] elo = newRow();
            for (int i = 0; i < elo.length && i + 1 < row.size(); i++) {
                // Cells come back as text or as numbers.
                String cell = String.valueOf(row.get(i + 1)).trim();
                if (!cell.isEmpty()) elo[i] = (int) Math.round(Double.parseDouble(cell));
            }
            table.put(String.valueOf(row.get(0)), elo);
        }
        return table;
    }

    private void write(Map<String, int[]> table) throws IOException {
        List<List<Object>> rows = new ArrayList<>();
        List<Object> header = new ArrayList<>(List.of("Player"));
        header.addAll(MODES);
        rows.add(header);
        table.forEach((player, elo) -> {
            List<Object> row = new ArrayList<>(List.of(player));
            for (int value : elo) row.add(value);
            rows.add(row);
        });
        sheets().spreadsheets().values().update(spreadsheetId, "'" + tab + "'!A1", new ValueRange().setValues(rows))
            .setValueInputOption("RAW").execute();
    }

    private static int[] newRow() {
        int[] row = new int[MODES.size()];
        Arrays.fill(row, START_ELO);
        return row;
    }

    /** The Sheets client, signed in with the service account's key file once that works. */
    @SuppressWarnings("deprecation")
    private Sheets sheets() throws IOException {
        if (sheets == null) {
            if (spreadsheetId == null || spreadsheetId.isBlank()) throw new IOException("no spreadsheet-id in config.yml");
            HttpTransport transport = new NetHttpTransport();
            JsonFactory json = GsonFactory.getDefaultInstance();
            GoogleCredential credential;
            try (InputStream in = new FileInputStream(keyFile)) {
                credential = GoogleCredential.fromStream(in, transport, json).createScoped(List.of(SheetsScopes.SPREADSHEETS));
            }
            sheets = new Sheets.Builder(transport, json, credential).setRootUrl(rootUrl).setApplicationName("GalveLin").build();
        }
        return sheets;
    }
}
