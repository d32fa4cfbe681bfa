package com.cyrovio.fix.mixin;

import com.cyrovio.fix.YggdrasilServersConfig;

import net.minecraft.class_1131;
import net.minecraft.class_2561;
import net.minecraft.class_4267;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin to modify the display name of Yggdrasil servers in the multiplayer menu
 */
@Mixin(class_4267.class_4269.class)
public abstract class LanServerEntryMixin {
    
    // Debug logging control flags - set to false for production
    private static final boolean LOG_TEXT_REPLACE = false;      // Log name replacement
    private static final boolean LOG_DETAILED_DEBUG = false;    // Log detailed debug info
    private static final boolean LOG_ADDRESS_CHECKS = false;    // Log address extraction
    
    /**
     * The entry's server info, read to decide which title to show.
     */
    @Shadow @Final protected class_1131 field_19114; // serverInfo
    
    /**
     * The entry's translated title, shown for entries that are not Yggdrasil ones.
     */
    @Shadow @Final private static class_2561 field_26588; // title
    
    /**
     * Set on the first render and reused after that, so the config name is read once per entry
     * until clearCache runs.
     */
    private class_2561 cachedTitle = null;
    private boolean isYggdrasilCached = false;
    private boolean replacementLogged = false;
    
    /**
     * Instead of modifying the Text object, we modify how it's queried
     * This is done by intercepting the text access at the render level
     */
    @Redirect(
        method = "method_25343",  // render method intermediary name
        at = @At(value = "FIELD", target = "Lnet/minecraft/class_4267$class_4269;field_26588:Lnet/minecraft/class_2561;", opcode = org.objectweb.asm.Opcodes.GETSTATIC)
    )
    private class_2561 redirectTitleTextAccess() {
        // Return a cached version if we have one
        if (cachedTitle != null) {
            // A config change does not show here until clearCache resets this field.
            return cachedTitle;
        }
        
        // Check if this is a Yggdrasil server
        boolean isYggdrasil = isYggdrasilServer(field_19114);
        
        if (isYggdrasil) {
            String customName = YggdrasilServersConfig.getCustomNetworkName();
            // A Yggdrasil address shows the configured network name in place of the static title
            // field.
            cachedTitle = class_2561.method_43470(customName);
        } else {
            // Not Yggdrasil, use normal title
            cachedTitle = field_26588;
        }
        
        return cachedTitle;
    }
    
    /**
     * Check if this is a Yggdrasil network server by examining the original field
     */
    private boolean isYggdrasilServer(class_1131 serverInfo) {
        // Entries with no server info or no address get the normal title.
        if (serverInfo == null || serverInfo.method_4812() == null) {
            return false;
        }
        
        String addressPort = serverInfo.method_4812();
        
        // Must be IPv6 in brackets format
        if (!addressPort.contains("[") || !addressPort.contains("]")) {
            return false;
        }
        
        // Extract IPv6 address from brackets
        try {
            int start = addressPort.indexOf('[') + 1;
            int end = addressPort.indexOf(']');
            String ipv6 = addressPort.substring(start, end);
            
            // Get the first segment
            String firstSegment = ipv6.split(":")[0];
            int firstHex = Integer.parseInt(firstSegment, 16);
            
            // The first 16-bit group must lie in 0x200 to 0x3FF, so "[200:...]" and "[3ff:...]"
            // match but "[400:...]" does not.
            return firstHex >= 0x200 && firstHex <= 0x3FF;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Clear cache
     */
    public void clearCache() {
        cachedTitle = null;
        isYggdrasilCached = false;
        replacementLogged = false;
    }
}
