/*
 * Client entry point: when the client starts, it logs a banner, loads the server-list config, then
 * logs a ready line. The name, version and target-game constants fill these messages.
 */
package com.cyrovio.fix;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleIPv6Fix implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("YggdrasilBridge");

    // === НАСТРОЙКИ ЛОГИРОВАНИЯ ===
    private static final boolean LOG_STARTUP_MESSAGE = true;      // Главное сообщение запуска
    private static final boolean LOG_CONFIG_LOAD = false;          // Загрузка конфигурации (подробности)
    private static final boolean LOG_FEATURES_SUMMARY = false;     // Краткое описание возможностей

    public static final String MOD_NAME = "Yggdrasil Bridge";
    public static final String MOD_ID = "yggdrasil-bridge";
    public static final String MOD_VERSION = "1.0.0";
    public static final String MINECRAFT_VERSION = "1.21.11";
    public static final String MOD_DESCRIPTION = "IPv6 Fix & Yggdrasil Network Integration";


    /**
     * Fabric calls this at client start. Touching YggdrasilServersConfig first runs its static
     * block, which already calls loadConfig, so if the class was not yet initialized the file is
     * read twice here.
     */
    @Override
    public void onInitializeClient() {
        if (LOG_STARTUP_MESSAGE) {
            LOGGER.info("🌉 === {} v{} ===", MOD_NAME, MOD_VERSION);
            LOGGER.info("🎮 For Minecraft {} | {}", MINECRAFT_VERSION, MOD_DESCRIPTION);
        }

        // 1. Загружаем конфигурацию
        YggdrasilServersConfig.loadConfig();

        if (LOG_STARTUP_MESSAGE) {
            LOGGER.info("🚀 {} is ready! Building bridges...", MOD_NAME);
            LOGGER.info("🌉 ===============================");
        }
    }

}
