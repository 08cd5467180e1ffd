// Stand-in for DragonMineZ's CustomHair: a hairstyle that saves to and loads from a plain value.
package com.dragonminez.common.hair;

public class CustomHair {
    private String style = "";

    public String save() {
        return style;
    }

    public void load(String saved) {
        style = saved;
    }
}
