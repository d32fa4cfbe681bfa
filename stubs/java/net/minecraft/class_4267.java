// Stand-in for Minecraft's multiplayer server list widget (intermediary class_4267) and its LAN entry (class_4269).
package net.minecraft;

public class class_4267 {

    public static class class_4269 {

        static final class_2561 field_26588 = class_2561.method_43471("lanServer.title");

        protected final class_1131 field_19114;

        public class_4269(class_1131 server) {
            this.field_19114 = server;
        }

        /**
         * The render: returns the line the entry would draw, "title | motd | address".
         */
        public String method_25343() {
            return field_26588.getString() + " | " + field_19114.getMotd() + " | " + field_19114.method_4812();
        }
    }
}
