// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.fluid.Fluid;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ITag;

public class FluidTagInit {
    public static final ITag.INamedTag<Fluid> GOO = FluidTags.func_206956_a("bridazo:goo");
}
