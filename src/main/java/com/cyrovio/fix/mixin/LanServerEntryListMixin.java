package com.cyrovio.fix.mixin;

import java.util.List;

import net.minecraft.class_1131;
import net.minecraft.class_1134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin to process LAN server broadcast messages before they are added to the list
 */
@Mixin(class_1134.class_1136.class)
public class LanServerEntryListMixin {
    
    // Debug logging control flags - set to false for production
    private static final boolean LOG_IPV6_FIXES = false;    // IPv6 format fixing
    private static final boolean LOG_DUPLICATES = false;    // Duplicate detection
    private static final boolean LOG_DEBUG = false;         // General debug info
    
    /**
     * Intercept LanServerInfo creation to fix IPv6 address format before it's used
     */
    @Redirect(
        method = "method_4824(Ljava/lang/String;Ljava/net/InetAddress;)V",
        at = @At(value = "NEW", target = "Lnet/minecraft/class_1131;")
    )
    private class_1131 redirectLanServerInfoCreation(String motd, String addressPort) {
        String fixedAddressPort = addressPort;
        
        // Check if this looks like an unbracketed IPv6 address with port
        if (addressPort != null && addressPort.contains(":") && !addressPort.startsWith("[")) {
            // Splitting on colons counts the separators; a plain host:port gives two parts and is
            // left as is, so only addresses with two or more colons are rebracketed.
            String[] parts = addressPort.split(":");
            if (parts.length > 2) {
                // This might be an unbracketed IPv6 address
                // Find the last colon which should be the port separator
                int lastColon = addressPort.lastIndexOf(":");
                // The last colon is taken as the port separator, so "200:1::5:25565" becomes ip
                // "200:1::5" and port "25565".
                String ipPart = addressPort.substring(0, lastColon);
                String portPart = addressPort.substring(lastColon + 1);
                
                // Validate that the port part is actually a number
                if (portPart.matches("\\d+")) {
                    // Bracketing keeps the port separable, giving "[200:1::5]:25565".
                    fixedAddressPort = "[" + ipPart + "]:" + portPart;
                }
            }
        }
        
        // Built with the possibly rebracketed string, so every later reader of the address sees
        // the bracketed form.
        return new class_1131(motd, fixedAddressPort);
    }
    
    /**
     * Intercept the add operation to check for duplicates
     */
    @Redirect(
        method = "method_4824(Ljava/lang/String;Ljava/net/InetAddress;)V",
        at = @At(value = "INVOKE", target = "Ljava/util/List;add(Ljava/lang/Object;)Z")
    )
    private boolean redirectAdd(List<class_1131> list, Object serverInfo) {
        if (serverInfo instanceof class_1131 newServer) {
            // A null address normalizes to an empty string, so two entries with null addresses
            // count as duplicates.
            String newAddress = newServer.method_4812();
            
            // Normalize the new address for comparison
            String normalizedNew = normalizeIPv6Address(newAddress);
            
            // Check for duplicates
            for (class_1131 existing : list) {
                String existingAddress = existing.method_4812();
                String normalizedExisting = normalizeIPv6Address(existingAddress);
                
                // Comparison uses bracket-stripped forms, so "[a::1]:5" and "a::1:5" match and
                // only the first one reported stays in the list.
                if (normalizedNew.equals(normalizedExisting)) {
                    // Returning false mirrors List.add reporting that nothing was added.
                    return false; // Don't add duplicate
                }
            }
        }
        
        // Add the entry if no duplicate found
        return list.add((class_1131) serverInfo);
    }
    
    /**
     * Normalize IPv6 addresses for comparison by removing brackets
     */
    private String normalizeIPv6Address(String addressPort) {
        if (addressPort == null) return "";
        
        // Extract IP and port
        if (addressPort.startsWith("[") && addressPort.contains("]:")) {
            // Only the first "]:" is used; the port is everything after it.
            int bracketEnd = addressPort.indexOf("]:");
            String ipPart = addressPort.substring(1, bracketEnd);
            String portPart = addressPort.substring(bracketEnd + 2);
            return ipPart + ":" + portPart;
        }
        
        // Strings without the bracket-and-port form are compared verbatim.
        return addressPort;
    }
    
    private void logDebug(String format, Object... args) {
        // Debug logging placeholder - currently no output
    }
}
