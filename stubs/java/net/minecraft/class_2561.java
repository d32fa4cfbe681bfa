// Stand-in for Minecraft's text class (intermediary class_2561): a literal string or a translation key, no styling.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2561 {

    /**
     * Stand-in for the game's language: translation key to text; a key it lacks shows as itself.
     */
    public static final Map<String, String> language = new HashMap<>(Map.of("lanServer.title", "LAN World"));

    private final String string;
    private final String key;

    private class_2561(String string, String key) {
        this.string = string;
        this.key = key;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    public String getString() {
        return key == null ? string : language.getOrDefault(key, key);
    }
}
