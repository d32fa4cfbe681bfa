// Stand-in for Minecraft's multiplayer screen (intermediary class_500): only its init, which draws nothing here.
package net.minecraft;

public class class_500 {

    public void method_25426() {
    }
}
