// Stand-in for the game's own start: it does the host's part for the mod and no more. It calls the mods'
// "client" entrypoints, opens the multiplayer screen, listens for LAN announcements on port 4445 for a few
// seconds, and prints the render line of each listed LAN entry.
package standin;

import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1131;
import net.minecraft.class_1134;
import net.minecraft.class_4267;
import net.minecraft.class_500;

public final class GameStart {

    private static final int LAN_PORT = 4445;
    private static final long LISTEN_MS = 5000;

    public static void main(String[] args) throws Exception {
        for (ClientModInitializer entrypoint : ModLoaderAgent.createClientEntrypoints()) {
            entrypoint.onInitializeClient();
        }

        new class_500().method_25426();

        class_1134.class_1136 lanServers = new class_1134.class_1136();
        System.out.println("Listening for LAN announcements on port " + LAN_PORT + " for " + LISTEN_MS / 1000 + " s");
        // No multicast group is joined here, so only datagrams sent straight to the port arrive,
        // unlike Minecraft, which joins its LAN group.
        try (MulticastSocket socket = new MulticastSocket(LAN_PORT)) {
            long end = System.currentTimeMillis() + LISTEN_MS;
            byte[] buffer = new byte[1024];
            for (long left = LISTEN_MS; left > 0; left = end - System.currentTimeMillis()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                lanServers.method_4824(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
                        packet.getAddress());
            }
        }

        for (class_1131 server : lanServers.getEntries()) {
            System.out.println(new class_4267.class_4269(server).method_25343());
        }
    }
}
