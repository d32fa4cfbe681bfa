package com.cyrovio.fix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The tests' game dir is surefire's working directory, target/game; the config lives in its config folder.
 */
final class TestGame {

    static Path configFile() {
        return Path.of(YggdrasilServersConfig.getConfigFilePath());
    }

    static void loadConfig(String json) throws IOException {
        // A fresh game dir has no config folder yet.
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), json);
        // Reads the file just written, so every test starts from its own JSON.
        YggdrasilServersConfig.loadConfig();
    }
}
