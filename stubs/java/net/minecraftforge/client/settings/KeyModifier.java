// Stand-in for Forge's KeyModifier: the modifier key held with a key.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    NONE, CONTROL
}
