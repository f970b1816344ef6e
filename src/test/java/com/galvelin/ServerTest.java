package com.galvelin;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stub.bukkit.StubPlayer;
import stub.bukkit.StubServer;
import stub.bukkit.console.Console;
import stub.sheets.SheetsStub;

/**
 * Runs the plug-in on the stand-in server, as it loads and joins it, with its sheet on the Sheets
 * stand-in. Lines are played as the console server plays them, one tick each.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    final String spreadsheetId = UUID.randomUUID().toString();
    int port;
    SheetsStub sheets;
    StubServer server;
    GalveLin plugin;
    Console console;

    @BeforeEach
    void start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        sheets = new SheetsStub(port);
        enable(3600);
    }

    /** Writes the key file and the settings, then loads the plug-in. */
    void enable(int flushSeconds) throws Exception {
        File data = new File(folder, "plugins/GalveLin");
        SheetsStub.writeKeyFile(new File(data, "credentials.json"), port);
        Files.writeString(new File(data, "config.yml").toPath(), "spreadsheet-id: " + spreadsheetId
            + "\nsheet-name: Elo\ncredentials-file: credentials.json\nroot-url: http://127.0.0.1:" + port
            + "/\nflush-seconds: " + flushSeconds + "\n");
        load(folder);
    }

    /** Loads and enables the plug-in's classes on a server in that folder. */
    void load(File serverFolder) throws Exception {
        server = new StubServer(serverFolder);
        plugin = (GalveLin) server.enable(new File(GalveLin.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        console = new Console(server);
    }

    @AfterEach
    void stop() {
        if (sheets != null) sheets.stop();
    }

    void play(String... lines) {
        for (String line : lines) console.execute(line);
    }

    StubPlayer player(String name) {
        return server.getPlayerExact(name);
    }

    /** The Elo change a message tells of. */
    static int change(String message) {
        return Integer.parseInt(message.replaceAll("^\\[GalveLin] \\+?(-?\\d+) Elo .*", "$1"));
    }

    /** Disables the plug-in, which flushes, and gives the tab's rows by player. */
    Map<String, List<String>> tabAfterStop() {
        server.disable();
        return sheets.rows(spreadsheetId, "Elo").stream().collect(Collectors.toMap(row -> row.get(0), row -> row));
    }
}
