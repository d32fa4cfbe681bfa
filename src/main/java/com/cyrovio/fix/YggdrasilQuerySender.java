package com.cyrovio.fix;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YggdrasilQuerySender {

    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleIPv6Fix/Yggdrasil");
    private static final int PORT = 4445;

    // === НАСТРОЙКИ ЛОГИРОВАНИЯ ===
    private static final boolean LOG_QUERY_START = false;          // Начинаем отправку запроса
    private static final boolean LOG_COOLDOWN_DEBUG = false;       // Защита от частых запросов
    private static final boolean LOG_INTERFACE_SEARCH = false;     // Поиск Yggdrasil интерфейса
    private static final boolean LOG_IP_FOUND = false;             // Найден IP адрес
    private static final boolean LOG_SERVER_LIST = false;          // Список серверов для отправки
    private static final boolean LOG_PACKET_SEND = false;          // Отправка пакетов (детали)
    private static final boolean LOG_RESPONSE = false;             // Результаты и ответы
    private static final boolean LOG_ERRORS = true;               // Ошибки
    private static final boolean LOG_QUERY_END = false;            // Завершение запроса
    private static final boolean LOG_DETAILED_TIMING = false;      // Детальные тайминги

    // === ЗАЩИТА ОТ ЧАСТЫХ ЗАПРОСОВ ===
    private static volatile boolean isSending = false;
    private static volatile long lastSendTime = 0;

    public static void sendQuery() {
        long currentTime = System.currentTimeMillis();

        // Защита от слишком частых запросов
        if (currentTime - lastSendTime < 1000) {
            return;
        }

        // Also drops calls while a previous query thread is still running; the check and the set
        // below are not atomic, so two racing callers can both pass.
        if (isSending) {
            return;
        }

        isSending = true;
        lastSendTime = currentTime;

        // Запускаем в отдельном потоке чтобы не блокировать основной
        new Thread(() -> {
            try {
                executeQuery();
            } catch (Exception e) {
                LOGGER.error("💥 Ошибка выполнения: {}", e.getMessage(), e);
            } finally {
                // Cleared in finally so a thrown error can never leave sends blocked for good.
                isSending = false;
            }
        }).start();
    }

    /**
     * Sends the query to every configured server in order, waiting for at most one reply each;
     * replies are received but their contents are never read.
     */
    private static void executeQuery() {
        try {
            // Проверяем включена ли фича
            if (!YggdrasilServersConfig.isEnabled()) {
                return;
            }

            // 1. Получаем свой Yggdrasil IP
            String localIp = getYggdrasilIp();
            if (localIp == null) {
                LOGGER.warn("⚠️ Yggdrasil IPv6 не найден!");
                return;
            }

            // 2. Формируем сообщение: 4 байта длины (little-endian), затем данные со смещения 8
            String query = "[MOTD]?[/MOTD][AD]?[/AD]";
            byte[] message = query.getBytes(StandardCharsets.UTF_8);

            byte[] packet = new byte[message.length + 8];

            int length = message.length + 4;
            packet[0] = (byte) (length & 0xFF);
            packet[1] = (byte) ((length >> 8) & 0xFF);
            packet[2] = (byte) ((length >> 16) & 0xFF);
            packet[3] = (byte) ((length >> 24) & 0xFF);

            System.arraycopy(message, 0, packet, 8, message.length);

            // 3. Получаем список серверов из конфига
            List<String> servers = YggdrasilServersConfig.getAnnouncementServers();

            // 4. Создаем сокет, привязанный к локальному Yggdrasil адресу
            InetAddress localAddr = InetAddress.getByName(localIp);
            // Binding to the Yggdrasil address makes the packets leave with that source address
            // rather than one the OS picks; port 0 lets the OS choose a free port.
            DatagramSocket socket = new DatagramSocket(
                    new InetSocketAddress(localAddr, 0)
            );
            // Each receive waits at most one second, so a full pass over N silent servers takes
            // about N seconds.
            socket.setSoTimeout(1000);

            // 5. Отправляем всем серверам из конфига
            for (String serverIp : servers) {
                // Errors for one server, such as an unresolvable address, are caught here so the
                // loop carries on with the rest.
                try {
                    InetAddress serverAddr = InetAddress.getByName(serverIp);
                    DatagramPacket dp = new DatagramPacket(packet, packet.length, serverAddr, PORT);
                    socket.send(dp);

                    // Пытаемся получить ответ
                    byte[] buffer = new byte[1024];
                    DatagramPacket response = new DatagramPacket(buffer, buffer.length);

                    try {
                        socket.receive(response);
                    } catch (SocketTimeoutException e) {
                        // Ответа нет - переходим к следующему серверу
                    }

                } catch (Exception e) {
                    if (LOG_ERRORS) {
                        LOGGER.debug("⚠️ Ошибка с сервером {}: {}", serverIp, e.getMessage());
                    }
                }
            }

            // 6. Закрываем сокет
            socket.close();

        } catch (Exception e) {
            if (LOG_ERRORS) {
                LOGGER.error("❌ Критическая ошибка: {}", e.getMessage(), e);
            }
        }
    }

    /**
     * Поиск Yggdrasil IPv6 адреса среди туннельных интерфейсов
     */
    private static String getYggdrasilIp() {
        try {
            // Получаем все сетевые интерфейсы
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            int checkedInterfaces = 0;
            int checkedAddresses = 0;

            while (interfaces.hasMoreElements()) {
                NetworkInterface iface = interfaces.nextElement();
                // Matching is on the display name in lower case, so any interface whose name
                // merely contains "tap" also qualifies.
                String ifaceName = iface.getDisplayName().toLowerCase();
                checkedInterfaces++;

                // Проверяем по имени интерфейса
                if (ifaceName.contains("ygg") ||
                        ifaceName.contains("wireguard") ||
                        ifaceName.contains("tunnel") ||
                        ifaceName.contains("tap")) {

                    Enumeration<InetAddress> addresses = iface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress addr = addresses.nextElement();
                        checkedAddresses++;

                        if (addr instanceof Inet6Address && !addr.isLoopbackAddress()) {
                            String ip = addr.getHostAddress();

                            // Yggdrasil IPv6 всегда начинается с 02xx или 03xx
                            String firstSegment = ip.split(":")[0];
                            try {
                                int firstHex = Integer.parseInt(firstSegment, 16);
                                // Диапазон 0200 - 03ff (512 - 1023)
                                if (firstHex >= 0x200 && firstHex <= 0x3FF) {
                                    return ip;
                                }
                            } catch (NumberFormatException e) {
                                // Если не удалось распарсить - пропускаем
                            }
                        }
                    }
                }
            }

            LOGGER.error("❌ Yggdrasil IP не найден! Проверено интерфейсов: {}, адресов: {}",
                    checkedInterfaces, checkedAddresses);

            // null tells executeQuery to stop without sending.
            return null;

        } catch (Exception e) {
            LOGGER.error("💥 Ошибка поиска интерфейсов: {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Получить текущий статус
     */
    public static String getStatus() {
        long timeSinceLast = System.currentTimeMillis() - lastSendTime;
        return String.format("Статус: isSending=%s, lastSendTime=%d мс назад",
                isSending, timeSinceLast);
    }
}
