/*
 * Keeps one shared settings object, backed by a pretty-printed JSON file in the Fabric config
 * directory, and hands its values to the mod through static getters. The static block loads it
 * when the class first initializes, so getters see a non-null object without an explicit load, and
 * loadConfig can reread the file later. addServer and removeServer change the in-memory list and
 * write the whole object back only when the list changed.
 */
package com.cyrovio.fix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YggdrasilServersConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleIPv6Fix/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Static initializers run in textual order, so this and GSON already exist when the static
     * block at the end calls loadConfig.
     */
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "yggdrasil-servers.json");

    // === НАСТРОЙКИ ЛОГИРОВАНИЯ ===
    private static final boolean LOG_CONFIG_LOAD = false;          // Загрузка конфигурации (подробности)
    private static final boolean LOG_CONFIG_SAVE = false;          // Сохранение конфигурации
    private static final boolean LOG_CONFIG_CREATE = true;        // Создание новой конфигурации
    private static final boolean LOG_CONFIG_ERRORS = true;        // Ошибки загрузки/сохранения
    private static final boolean LOG_CONFIG_DETAILS = false;       // Подробности конфигурации

    private static ConfigData config;

    public static class ConfigData {
        /**
         * Gson builds ConfigData through its no-argument constructor, so these initializers act as
         * defaults for keys missing from the file. Wrapping Arrays.asList in an ArrayList lets
         * addServer grow the list.
         */
        public List<String> announcementServers = new ArrayList<>(Arrays.asList(
                "200:89c7:3e08:ccbc:6c71:f774:1e4e:3b52"
        ));
        public boolean enabled = true;
        public int queryIntervalMs = 5000;
        public boolean showYggdrasilLabel = true;
        public String customNetworkName = "Yggdrasil Network";

        /**
         * With the defaults this gives servers=1, enabled=true, interval=5000ms, label=true,
         * name='Yggdrasil Network'.
         */
        public String getConfigSummary() {
            return String.format("servers=%d, enabled=%s, interval=%dms, label=%s, name='%s'",
                    announcementServers.size(), enabled, queryIntervalMs,
                    showYggdrasilLabel, customNetworkName);
        }
    }

    public static void loadConfig() {
        try {
            if (CONFIG_FILE.exists()) {
                try (Reader reader = new FileReader(CONFIG_FILE)) {
                    Type type = new TypeToken<ConfigData>(){}.getType();
                    config = GSON.fromJson(reader, type);
                }
                // Пустой файл даёт null - используем значения по умолчанию
                if (config == null) {
                    config = new ConfigData();
                }
            } else {
                config = new ConfigData();
                // Writes the defaults so a file exists to edit. If the write fails, saveConfig
                // only logs it and the defaults stay in memory.
                saveConfig();
                if (LOG_CONFIG_CREATE) {
                    LOGGER.info("📄 Конфигурация создана по умолчанию: {}", config.getConfigSummary());
                }
            }
        } catch (Exception e) {
            if (LOG_CONFIG_ERRORS) {
                LOGGER.error("💥 Ошибка загрузки конфигурации: {}", e.getMessage());
            }
            // A malformed or unreadable file lands here: defaults are used in memory, but the file
            // is left as it was because nothing is saved.
            config = new ConfigData();
            if (LOG_CONFIG_CREATE) {
                LOGGER.info("🔄 Используется конфигурация по умолчанию");
            }
        }
    }

    public static void saveConfig() {
        try {
            CONFIG_FILE.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception e) {
            if (LOG_CONFIG_ERRORS) {
                LOGGER.error("💥 Ошибка сохранения конфигурации: {}", e.getMessage());
            }
        }
    }

    // === МЕТОДЫ ДОСТУПА К ДАННЫМ ===

    public static List<String> getAnnouncementServers() {
        // Returns a copy, so YggdrasilQuerySender's loop is not disturbed by later addServer or
        // removeServer calls and cannot change the config through the list.
        return new ArrayList<>(config.announcementServers);
    }

    public static boolean isEnabled() {
        return config.enabled;
    }

    public static int getQueryIntervalMs() {
        return config.queryIntervalMs;
    }

    public static boolean showYggdrasilLabel() {
        return config.showYggdrasilLabel;
    }

    public static String getCustomNetworkName() {
        return config.customNetworkName;
    }

    // === УПРАВЛЕНИЕ КОНФИГУРАЦИЕЙ ===

    public static void addServer(String serverIp) {
        // Duplicates are found by exact string equality, so "200::1" and "200:0:0:0:0:0:0:1" are
        // kept as two entries.
        if (!config.announcementServers.contains(serverIp)) {
            config.announcementServers.add(serverIp);
            saveConfig();
        }
    }

    public static void removeServer(String serverIp) {
        // List.remove(Object) drops only the first equal entry, and an absent address causes no
        // write.
        boolean removed = config.announcementServers.remove(serverIp);
        if (removed) {
            saveConfig();
        }
    }

    // === ВСПОМОГАТЕЛЬНЫЕ МЕТОДЫ ===

    /**
     * Получить путь к файлу конфигурации
     */
    public static String getConfigFilePath() {
        return CONFIG_FILE.getAbsolutePath();
    }

    /**
     * Получить текущую конфигурацию как строку
     */
    public static String getConfigStatus() {
        if (config == null) {
            return "Конфигурация не загружена";
        }
        return config.getConfigSummary();
    }

    /**
     * Настройки логирования заданы константами; метод ничего не меняет
     */
    public static void setLoggingSettings(boolean load, boolean save,
                                          boolean create, boolean errors,
                                          boolean details) {
    }

    // Инициализация при загрузке класса
    static {
        // Runs on first use of the class, after the fields above, so config is set before any
        // getter runs.
        loadConfig();
    }
}
