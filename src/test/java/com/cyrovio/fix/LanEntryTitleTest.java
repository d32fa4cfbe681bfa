/*
 * Tests the title a LAN entry shows in the server list. An address in the 200::/7 range shows the
 * configured network name, and any other address shows the game's translated LAN title. A title,
 * once computed, stays cached until clearCache is called. The entry renders "title | motd |
 * address", and title() keeps the part before the first separator.
 */
package com.cyrovio.fix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1131;
import net.minecraft.class_2561;
import net.minecraft.class_4267;

import org.junit.jupiter.api.Test;

class LanEntryTitleTest {

    private static String title(class_4267.class_4269 entry) {
        // The pipe is escaped because split takes a regex, where a bare | would mean alternation.
        return entry.method_25343().split(" \\| ")[0];
    }

    private static String title(String address) {
        return title(new class_4267.class_4269(new class_1131("A world", address)));
    }

    @Test
    void yggdrasilAddressShowsNetworkNameOthersLanWorld() throws Exception {
        TestGame.loadConfig("{\"customNetworkName\": \"Mesh\"}");
        // Groups 200 through 3ff are inside 200::/7, while 1ff and 400 sit just outside it, so the
        // next lines test both edges plus an IPv4 address.
        assertEquals("Mesh", title("[200:db8:0:0:0:0:0:5]:25565"));
        assertEquals("Mesh", title("[3ff:db8::5]:25565"));
        assertEquals("LAN World", title("[1ff:db8::5]:25565"));
        assertEquals("LAN World", title("[400:db8::5]:25565"));
        assertEquals("LAN World", title("127.0.0.1:25565"));
    }

    @Test
    void otherEntriesKeepTheGamesTranslatedTitle() {
        // A changed translation shows the fallback reads the language rather than a fixed "LAN
        // World"; finally restores it for other tests.
        class_2561.language.put("lanServer.title", "Partie en LAN");
        try {
            assertEquals("Partie en LAN", title("127.0.0.1:25565"));
        } finally {
            class_2561.language.put("lanServer.title", "LAN World");
        }
    }

    @Test
    void titleIsCachedUntilClearCache() throws Exception {
        TestGame.loadConfig("{\"customNetworkName\": \"Mesh\"}");
        class_4267.class_4269 entry = new class_4267.class_4269(new class_1131("A world", "[200::5]:25565"));
        assertEquals("Mesh", title(entry));

        TestGame.loadConfig("{\"customNetworkName\": \"Other\"}");
        assertEquals("Mesh", title(entry));
        // Called by reflection because the entry class declares no clearCache in source; until it
        // runs, the second config's name is not seen.
        entry.getClass().getMethod("clearCache").invoke(entry);
        assertEquals("Other", title(entry));
    }
}
