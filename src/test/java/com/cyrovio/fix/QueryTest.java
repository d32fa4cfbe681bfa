/*
 * Tests that opening the multiplayer screen sends one UDP query to each announcement server, from
 * the local Yggdrasil address. At most one query goes out per 2 s window, and none at all when the
 * config is disabled. A socket bound to 200:db8::1 plays the server. The unresolvable name listed
 * first shows that a bad entry does not stop the query to the next.
 */
package com.cyrovio.fix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.class_500;

import org.junit.jupiter.api.Test;

/**
 * Runs in .ci/run's network namespace: ygg0 holds 200:db8::2, and this test's server listens on 200:db8::1.
 */
class QueryTest {

    private static final String SERVER = "200:db8::1";

    private static DatagramSocket server() throws Exception {
        // Bound to the server address on port 4445; the 1.5 s timeout turns "nothing was sent"
        // into a SocketTimeoutException.
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(SERVER), 4445));
        socket.setSoTimeout(1500);
        return socket;
    }

    private static void openScreenAfterCooldown() throws InterruptedException {
        // 2.1 s outlasts the 2 s window that any screen open in an earlier test may have started.
        Thread.sleep(2100);
        new class_500().method_25426();
    }

    @Test
    void screenOpenSendsQueryFromYggdrasilAddressOncePerWindow() throws Exception {
        TestGame.loadConfig("{\"announcementServers\": [\"unresolvable.invalid\", \"" + SERVER + "\"]}");
        try (DatagramSocket server = server()) {
            openScreenAfterCooldown();
            DatagramPacket received = new DatagramPacket(new byte[1024], 1024);
            server.receive(received);

            byte[] message = "[MOTD]?[/MOTD][AD]?[/AD]".getBytes(StandardCharsets.UTF_8);
            // The message starts at offset 8, and byte 0 holds its length plus 4: 24 bytes of text
            // give 28 there and a 32-byte packet, with every other header byte zero.
            byte[] expected = new byte[8 + message.length];
            expected[0] = (byte) (message.length + 4);
            System.arraycopy(message, 0, expected, 8, message.length);
            assertArrayEquals(expected, Arrays.copyOf(received.getData(), received.getLength()));
            // The source must be 200:db8::2, the address on ygg0, not another local address.
            assertEquals(InetAddress.getByName("200:db8::2"), received.getAddress());

            // The reply ends the query at once, so only the screen's 2 s window holds the next open back.
            server.send(new DatagramPacket(new byte[1], 1, received.getSocketAddress()));
            // The second open comes 1.2 s after the first, still inside the 2 s window, so nothing
            // may arrive before the 1.5 s receive timeout.
            Thread.sleep(1200);
            new class_500().method_25426();
            assertThrows(SocketTimeoutException.class, () -> server.receive(received));
        }
    }

    @Test
    void disabledSendsNothing() throws Exception {
        TestGame.loadConfig("{\"enabled\": false, \"announcementServers\": [\"" + SERVER + "\"]}");
        try (DatagramSocket server = server()) {
            openScreenAfterCooldown();
            // Enabled is false, so even with a server listed and the cooldown passed, nothing may
            // arrive.
            assertThrows(SocketTimeoutException.class, () -> server.receive(new DatagramPacket(new byte[64], 64)));
        }
    }
}
