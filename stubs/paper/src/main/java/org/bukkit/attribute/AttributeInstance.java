// Stand-in for Bukkit's org.bukkit.attribute.AttributeInstance (see README): a base value without modifiers.
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private volatile double baseValue;

    public AttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.baseValue = defaultValue;
    }

    public Attribute getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) { baseValue = value; }

    /** No modifiers in the stand-in: the base value within the attribute's range. */
    public double getValue() { return attribute.clamp(baseValue); }
}
