// Stand-in for DragonMineZ's Character: race, hair and the active (stack) form.
package com.dragonminez.common.stats.character;

import com.dragonminez.common.hair.CustomHair;

import net.minecraft.world.entity.player.Player;

public class Character {
    private String race = "";
    private CustomHair hairBase;
    private String activeForm;
    private String activeStackForm;

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public CustomHair getHairBase() {
        return hairBase;
    }

    public void setHairBase(CustomHair hairBase) {
        this.hairBase = hairBase;
    }

    public String getActiveForm() {
        return activeForm;
    }

    public void setActiveForm(String activeForm) {
        this.activeForm = activeForm;
    }

    public String getActiveStackForm() {
        return activeStackForm;
    }

    public void setActiveStackForm(String activeStackForm) {
        this.activeStackForm = activeStackForm;
    }

    public void clearActiveForm(Player player) {
        activeForm = null;
    }

    public void clearActiveStackForm(Player player) {
        activeStackForm = null;
    }
}
