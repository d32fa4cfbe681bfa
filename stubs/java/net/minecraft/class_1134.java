// Stand-in for Minecraft's LAN server detector (intermediary class_1134) and its server list (class_1136).
package net.minecraft;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class class_1134 {

    public static class class_1136 {

        private final List<class_1131> entries = new ArrayList<>();

        /**
         * Adds the server of one announcement "[MOTD]motd[/MOTD][AD]port[/AD]" sent from address;
         * an announcement without a port is ignored.
         */
        public void method_4824(String announcement, InetAddress address) {
            String motd = between(announcement, "[MOTD]", "[/MOTD]");
            String port = between(announcement, "[AD]", "[/AD]");
            if (port == null) {
                return;
            }
            entries.add(new class_1131(motd, address.getHostAddress() + ":" + port));
        }

        public List<class_1131> getEntries() {
            return entries;
        }

        private static String between(String text, String open, String close) {
            int start = text.indexOf(open);
            int end = text.indexOf(close);
            return start < 0 || end < start ? null : text.substring(start + open.length(), end);
        }
    }
}
