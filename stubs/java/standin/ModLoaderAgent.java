// Stand-in for Fabric Loader's mod loading: a Java agent that finds the mods by their fabric.mod.json on the
// class path, starts Mixin with their mixin configs, weaves them into Minecraft's classes as those load, and
// creates the mods' "client" entrypoints for the game to call.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ModLoaderAgent {

    private static final List<JsonObject> MODS = new ArrayList<>();

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                MODS.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : MODS) {
            if (mod.has("mixins")) {
                // Only string entries are read; Fabric Loader also takes a config as an object
                // with "config" and "environment", which getAsString rejects here.
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = MixinServiceStandIn.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Only classes under net/minecraft are woven here; Fabric Loader hands the other
                // game and mod classes to Mixin as well.
                if (className == null || !className.startsWith("net/minecraft/")) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable e) {
                    // The JVM drops a transformer's exceptions and takes an empty array as "unchanged";
                    // bytes that are no class make the class's load fail instead.
                    e.printStackTrace();
                    return new byte[1];
                }
            }
        });
    }

    /**
     * Creates the "client" entrypoints of every mod found, in the order found.
     */
    public static List<ClientModInitializer> createClientEntrypoints() throws ReflectiveOperationException {
        List<ClientModInitializer> entrypoints = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all != null && all.has("client")) {
                // Only class names with a public no-argument constructor work here; Fabric Loader
                // also accepts entrypoints written as objects with an adapter.
                for (JsonElement name : all.getAsJsonArray("client")) {
                    entrypoints.add((ClientModInitializer) Class.forName(name.getAsString())
                            .getDeclaredConstructor().newInstance());
                }
            }
        }
        return entrypoints;
    }
}
