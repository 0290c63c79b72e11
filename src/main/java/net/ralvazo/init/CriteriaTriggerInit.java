package net.ralvazo.init;

import net.ralvazo.common.triggers.GlacierCodeBoundTrigger;
import net.minecraft.advancements.CriteriaTriggers;

/**
 * Custom CriteriaTriggers should be registered here.
 */
public final class CriteriaTriggerInit {
    
    /**
     * Registering in the static initializer means the trigger is added to CriteriaTriggers exactly
     * once, when this class first loads.
     */
    public static final GlacierCodeBoundTrigger MIND_SHATTERING_EXPERIENCE = register("mind_shattering_experience");
    
    private CriteriaTriggerInit(){}
    
    /**
     * Calling this forces class loading so the trigger registers before any advancement that uses
     * it is parsed.
     */
    public static void init(){
        // do nothing but ensure it's loaded
    }
    
    private static GlacierCodeBoundTrigger register(String name){
        return CriteriaTriggers.func_192118_a(new GlacierCodeBoundTrigger(name));
    }
}
