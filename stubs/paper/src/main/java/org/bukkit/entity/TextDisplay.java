// Stand-in for Paper's org.bukkit.entity.TextDisplay (see README): the text and how it is drawn.
package org.bukkit.entity;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Color;
import org.bukkit.Location;

public class TextDisplay extends Display {
    /**
     * The text is only stored here and nothing draws it, unlike Paper, where changing it updates
     * what players see.
     */
    private volatile Component text = Component.empty();
    private volatile boolean seeThrough, shadowed;
    private volatile Color backgroundColor;

    public TextDisplay(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    public Component text() { return text; }

    public void text(Component text) { this.text = text == null ? Component.empty() : text; }

    public boolean isSeeThrough() { return seeThrough; }

    public void setSeeThrough(boolean flag) { seeThrough = flag; }

    public boolean isShadowed() { return shadowed; }

    public void setShadowed(boolean flag) { shadowed = flag; }

    public Color getBackgroundColor() { return backgroundColor; }

    public void setBackgroundColor(Color color) { backgroundColor = color; }
}
