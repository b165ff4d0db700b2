// Stand-in for Paper's io.papermc.paper.advancement.AdvancementDisplay (see README): what an advancement shows.
package io.papermc.paper.advancement;

import net.kyori.adventure.text.Component;

public class AdvancementDisplay {
    private final Component title, description;

    public AdvancementDisplay(Component title, Component description) {
        this.title = title;
        this.description = description;
    }

    public Component title() { return title; }

    public Component description() { return description; }
}
