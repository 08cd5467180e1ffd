// Stand-in for Minecraft's KeyMapping (with Forge's conflict context and modifier): counts the clicks of its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final KeyModifier modifier;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Key key, String category) {
        this.modifier = modifier;
        this.key = key;
    }

    // A press of the key with its modifier held is one click.
    public void press(KeyModifier heldModifier, int keyCode) {
        if (heldModifier == modifier && keyCode == key.keyCode()) clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
