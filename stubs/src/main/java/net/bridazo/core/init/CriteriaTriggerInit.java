// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import java.util.function.Supplier;

import net.bridazo.common.triggers.CodeBoundTrigger;

public class CriteriaTriggerInit {
    private static final CodeBoundTrigger SURVIVE_TURRET_TRIGGER = new CodeBoundTrigger();
    private static final CodeBoundTrigger TURRET_DEFENSE_TRIGGER = new CodeBoundTrigger();

    public static final Supplier<CodeBoundTrigger> SURVIVE_TURRET = () -> SURVIVE_TURRET_TRIGGER;
    public static final Supplier<CodeBoundTrigger> TURRET_DEFENSE = () -> TURRET_DEFENSE_TRIGGER;
}
