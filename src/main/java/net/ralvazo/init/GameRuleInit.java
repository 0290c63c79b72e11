/*
 * Declares seven boolean game rules. Each is registered through GameRules.func_234903_a_ with a
 * name, a category and a value from BooleanValueAccessor.pmCreate. The registering happens in the
 * static field initializers, so it runs when the class is first loaded. init has an empty body and
 * exists so a caller can force that load at a chosen point. Each returned RuleKey is kept in a
 * field so the rule can be looked up later.
 */
package net.ralvazo.init;

import net.minecraft.world.GameRules;
import net.bridazo.mixins.accessors.BooleanValueAccessor;

/**
 * Custom gamerules should be registered here.
 */
public final class GameRuleInit {
    
    /**
     * The (server, value) lambdas here and below have empty bodies, so no extra code runs through
     * them. The first pmCreate argument varies per rule: true here and false for doCubeDamage.
     */
    public static final GameRules.RuleKey<GameRules.BooleanValue> DO_LASER_DAMAGE =
            GameRules.func_234903_a_("doLaserDamage",
                                     GameRules.Category.PLAYER,
                                     BooleanValueAccessor.pmCreate(true, (server, value) -> {
                                     }));
    
    public static final GameRules.RuleKey<GameRules.BooleanValue> DO_CUBE_DAMAGE =
            GameRules.func_234903_a_("doCubeDamage",
                                     GameRules.Category.PLAYER,
                                     BooleanValueAccessor.pmCreate(false, (server, value) -> {
                                     }));
    
    /**
     * Categories differ per rule: DROPS here, MISC for keepOrbitGravity and
     * allowAntlineDuplication, and PLAYER for the other four.
     */
    public static final GameRules.RuleKey<GameRules.BooleanValue> DO_LASER_ITEM_BURNING =
            GameRules.func_234903_a_("doLaserItemBurning",
                                     GameRules.Category.DROPS,
                                     BooleanValueAccessor.pmCreate(true, (server, value) -> {}));
    
    public static final GameRules.RuleKey<GameRules.BooleanValue> KEEP_ORBIT_GRAVITY =
            GameRules.func_234903_a_("keepOrbitGravity",
                                     GameRules.Category.MISC,
                                     BooleanValueAccessor.pmCreate(true, (server, value) -> {}));
    
    /**
     * When on, held and just-dropped cubes keep their collision with the player, so cubes can be hopped on.
     */
    public static final GameRules.RuleKey<GameRules.BooleanValue> DO_CUBE_HOPPING =
            GameRules.func_234903_a_("doCubeHopping",
                                     GameRules.Category.PLAYER,
                                     BooleanValueAccessor.pmCreate(false, (server, value) -> {}));
    
    public static final GameRules.RuleKey<GameRules.BooleanValue> CUBE_HEAD_COLLISION =
            GameRules.func_234903_a_("cubeHeadCollision",
                                     GameRules.Category.PLAYER,
                                     BooleanValueAccessor.pmCreate(false, (server, value) -> {}));
    
    public static final GameRules.RuleKey<GameRules.BooleanValue> ALLOW_ANTLINE_DUPLICATION =
            GameRules.func_234903_a_("allowAntlineDuplication",
                                     GameRules.Category.MISC,
                                     BooleanValueAccessor.pmCreate(false, (server, value) -> {}));
    
    private GameRuleInit(){}
    
    /**
     * Calling this empty static method triggers class initialization. That runs every field
     * initializer above and so registers all seven rules, once per class load.
     */
    public static void init(){
        // do nothing, just ensure it's loaded
    }
}
