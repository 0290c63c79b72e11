// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.entity.EntityType;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.ITag;

public class EntityTagInit {
    public static final ITag.INamedTag<EntityType<?>> BUTTON_NO_PRESS = EntityTypeTags.func_232896_a_("bridazo:button_no_press");
}
