/*
 * Tests the mod's config file and the values read from it. A missing file is written with defaults
 * when the client entrypoint starts. Values in a file are read, and keys it lacks keep their
 * defaults. An empty or unparseable file gives defaults and is left untouched. Server-list edits
 * write the file only when the list changes. Most tests set the file through TestGame.loadConfig,
 * which writes the JSON and reloads YggdrasilServersConfig, then check its static getters or what
 * is on disk; the config is static, so each test sets up its own file first.
 */
package com.cyrovio.fix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

import org.junit.jupiter.api.Test;

import standin.ModLoaderAgent;

class ConfigTest {

    /**
     * The one default announcement address; assertDefaults and the first two tests compare against
     * it.
     */
    private static final List<String> DEFAULT_SERVERS = List.of("200:89c7:3e08:ccbc:6c71:f774:1e4e:3b52");

    /**
     * Reads what was saved on disk rather than the in-memory config, so a test can tell a save
     * from a mere reload.
     */
    private static JsonObject fileJson() throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.configFile())).getAsJsonObject();
    }

    private static void assertDefaults() {
        assertEquals(DEFAULT_SERVERS, YggdrasilServersConfig.getAnnouncementServers());
        assertTrue(YggdrasilServersConfig.isEnabled());
        assertEquals("Yggdrasil Network", YggdrasilServersConfig.getCustomNetworkName());
    }

    @Test
    void startWritesMissingConfigWithDefaults() throws Exception {
        // With no file left by an earlier test, the entrypoint must create one rather than read
        // old values.
        Files.deleteIfExists(TestGame.configFile());
        // Exactly one client entrypoint is expected: the mod's own, listed in its fabric.mod.json
        // and created by ModLoaderAgent.
        List<ClientModInitializer> entrypoints = ModLoaderAgent.createClientEntrypoints();
        assertEquals(1, entrypoints.size());
        entrypoints.get(0).onInitializeClient();

        JsonObject json = fileJson();
        assertEquals(DEFAULT_SERVERS.get(0), json.getAsJsonArray("announcementServers").get(0).getAsString());
        assertTrue(json.get("enabled").getAsBoolean());
        assertEquals(5000, json.get("queryIntervalMs").getAsInt());
        assertTrue(json.get("showYggdrasilLabel").getAsBoolean());
        assertEquals("Yggdrasil Network", json.get("customNetworkName").getAsString());
    }

    @Test
    void fileValuesLoadAndMissingKeysKeepDefaults() throws Exception {
        // announcementServers and showYggdrasilLabel are absent, so the last two asserts expect
        // their defaults, while 7 shows a small interval is taken as written.
        TestGame.loadConfig("{\"enabled\": false, \"customNetworkName\": \"Mesh\", \"queryIntervalMs\": 7}");
        assertFalse(YggdrasilServersConfig.isEnabled());
        assertEquals("Mesh", YggdrasilServersConfig.getCustomNetworkName());
        assertEquals(7, YggdrasilServersConfig.getQueryIntervalMs());
        assertEquals(DEFAULT_SERVERS, YggdrasilServersConfig.getAnnouncementServers());
        assertTrue(YggdrasilServersConfig.showYggdrasilLabel());
    }

    @Test
    void emptyOrBrokenFileGivesDefaultsAndBrokenFileStays() throws Exception {
        // Loading "Mesh" first makes a fall back to defaults visible: the empty file must bring
        // "Yggdrasil Network" back, not keep "Mesh".
        TestGame.loadConfig("{\"customNetworkName\": \"Mesh\"}");
        TestGame.loadConfig("");
        assertDefaults();

        TestGame.loadConfig("{\"customNetworkName\": \"Mesh\"}");
        // Truncated JSON fails to parse, so values return to defaults, and the next asserts check
        // the broken text was not overwritten.
        TestGame.loadConfig("{\"enabled\": fals");
        assertDefaults();
        assertEquals("{\"enabled\": fals", Files.readString(TestGame.configFile()));
    }

    @Test
    void serverListSavesOnlyWhenItChanges() throws Exception {
        // Adding a server already listed and removing one not listed change nothing, so this exact
        // compact text must survive byte for byte.
        String compact = "{\"announcementServers\":[\"200:db8::7\"]}";
        TestGame.loadConfig(compact);
        YggdrasilServersConfig.addServer("200:db8::7");
        YggdrasilServersConfig.removeServer("200:db8::9");
        assertEquals(compact, Files.readString(TestGame.configFile()));

        // Now the list does change: adding ::8 and removing ::7 leaves only ["200:db8::8"], in the
        // file and in the getter alike.
        YggdrasilServersConfig.addServer("200:db8::8");
        YggdrasilServersConfig.removeServer("200:db8::7");
        assertEquals("[\"200:db8::8\"]", fileJson().get("announcementServers").toString());
        assertEquals(List.of("200:db8::8"), YggdrasilServersConfig.getAnnouncementServers());
        // One server after the edits, and enabled is true because the compact file had no enabled
        // key.
        assertTrue(YggdrasilServersConfig.getConfigStatus().startsWith("servers=1, enabled=true"));
        assertTrue(TestGame.configFile().endsWith("game/config/yggdrasil-servers.json"));
    }
}
