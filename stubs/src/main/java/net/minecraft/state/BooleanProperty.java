// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state;

import java.util.Collection;

import com.google.common.collect.ImmutableSet;

public class BooleanProperty extends Property<Boolean> {
    private final ImmutableSet<Boolean> allowedValues = ImmutableSet.of(true, false);

    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty func_177716_a(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Collection<Boolean> func_177700_c() {
        return allowedValues;
    }

    @Override
    public String func_177702_a(Boolean value) {
        return value.toString();
    }
}
