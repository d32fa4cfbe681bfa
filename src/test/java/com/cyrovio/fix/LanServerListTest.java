/*
 * Tests how LAN announcements become list entries: an IPv6 sender is bracketed before ":port", an
 * IPv4 one is kept as is, and an address already listed, bracketed or not, adds nothing.
 */
package com.cyrovio.fix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.util.List;

import net.minecraft.class_1131;
import net.minecraft.class_1134;

import org.junit.jupiter.api.Test;

class LanServerListTest {

    private static final String ANNOUNCEMENT = "[MOTD]A world[/MOTD][AD]25565[/AD]";

    @Test
    void ipv6AddressIsBracketedIpv4KeptAndListedAddressesNotAddedTwice() throws Exception {
        class_1134.class_1136 list = new class_1134.class_1136();
        list.method_4824(ANNOUNCEMENT, InetAddress.getByName("200:db8::5"));
        list.method_4824(ANNOUNCEMENT, InetAddress.getByName("127.0.0.1"));
        list.method_4824(ANNOUNCEMENT, InetAddress.getByName("200:db8::5"));
        list.method_4824(ANNOUNCEMENT, InetAddress.getByName("127.0.0.1"));
        // Listed unbracketed: the bracketed form of the same address is still a duplicate.
        list.getEntries().add(new class_1131("Old", "200:db8:0:0:0:0:0:6:25565"));
        // ::6 is already listed unbracketed as "200:db8:0:0:0:0:0:6:25565", so this announcement
        // must not add "[200:db8:0:0:0:0:0:6]:25565".
        list.method_4824(ANNOUNCEMENT, InetAddress.getByName("200:db8::6"));

        // Four announcements from two addresses give two entries, then "Old"; getHostAddress
        // writes IPv6 uncompressed, hence 0:0:0:0 inside the brackets.
        assertEquals(List.of("[200:db8:0:0:0:0:0:5]:25565", "127.0.0.1:25565", "200:db8:0:0:0:0:0:6:25565"),
                list.getEntries().stream().map(class_1131::method_4812).toList());
    }
}
