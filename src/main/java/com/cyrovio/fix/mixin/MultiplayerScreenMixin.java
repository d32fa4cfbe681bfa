package com.cyrovio.fix.mixin;

import com.cyrovio.fix.YggdrasilQuerySender;

import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to send Yggdrasil query when multiplayer screen is opened
 */
@Mixin(class_500.class)
public class MultiplayerScreenMixin {
    
    // Debug logging control flags - set to false for production
    private static final boolean LOG_ACTIVATION = false;    // Mod activation status
    private static final boolean LOG_COOLDOWN = false;      // Cooldown management
    private static final boolean LOG_TIMING = false;        // Timing information
    
    /**
     * Static, so the cooldown holds across every multiplayer screen instance.
     */
    @Unique
    private static long lastQueryTime = 0;
    
    /**
     * Runs after screen init, so the query goes out once the screen is set up.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))  // init method intermediary name
    private void onMultiplayerScreenInit(CallbackInfo ci) {
        long currentTime = System.currentTimeMillis();
        
        // Send query if it's been more than 2 seconds since last query
        if (currentTime - lastQueryTime > 2000) {
            YggdrasilQuerySender.sendQuery();
            // The time is stored only when a query is sent, so repeated opens inside the window do
            // not push the window back.
            lastQueryTime = currentTime;
        }
    }
    
    /**
     * Debug logging helper - currently no output
     */
    @Unique
    private void logDebug(String format, Object... args) {
    }
}
