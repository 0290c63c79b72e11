package net.ralvazo.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.ICriterionTrigger;
import net.bridazo.common.blocks.OmnidirectionalQuadBlock;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameRules;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.ralvazo.common.triggers.GlacierCodeBoundTrigger;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J2, J7-J13: what Glacier's constructor joins to Forge. */
class RegistrationTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("glacier", path);
    }

    /**
     * Each item id must give the identical object held by its RegistryObject. The listed blocks,
     * the cube entity types with their spawn eggs, and the laser_spark particle must also exist
     * under the glacier namespace.
     */
    @Test
    void newContentIsReachableByTheIdsItsSiblingsUse() {
        // Maps each id path to its RegistryObject; the key also serves as the assertion message,
        // so a failure names the item.
        Map<String, RegistryObject<?>> items = new LinkedHashMap<>();
        items.put("hammer", ItemInit.HAMMER);
        items.put("ice_pick", ItemInit.ICE_PICK);
        items.put("tri_shot_portal_gun", ItemInit.TRI_SHOT_PORTAL_GUN);
        items.put("adhesion_gel", ItemInit.ADHESION_GEL);
        items.put("cohesion_gel", ItemInit.COHESION_GEL);
        items.put("clipbrush_zone", ItemInit.CLIPBRUSH_ZONE);
        items.put("battery_cube", ItemInit.BATTERY_CUBE);
        for (Map.Entry<String, RegistryObject<?>> e : items.entrySet()) {
            assertSame(e.getValue().get(), ForgeRegistries.ITEMS.getValue(id(e.getKey())), e.getKey());
        }
        // These blocks are only checked to exist; the two lines after the loop also check identity
        // for the two gels.
        for (String block : new String[] {"adhesion_gel", "cohesion_gel", "clipbrush_zone", "sendificator",
                "cube_specific_super_button"}) {
            assertNotNull(ForgeRegistries.BLOCKS.getValue(id(block)), block);
        }
        assertSame(BlockInit.ADHESION_GEL.get(), ForgeRegistries.BLOCKS.getValue(id("adhesion_gel")));
        assertSame(BlockInit.COHESION_GEL.get(), ForgeRegistries.BLOCKS.getValue(id("cohesion_gel")));
        // Each cube id must name both an entity type and an item. The item is cast to
        // SpawnEggItem, and its func_208076_b(null) must be that same type. A cast failure means
        // the item under the id is not a SpawnEggItem.
        for (String cube : new String[] {"air_cube", "ascension_cube", "battery_cube", "boulder_cube", "fizzle_cube",
                "klek_cube", "water_cube"}) {
            EntityType<?> type = ForgeRegistries.ENTITIES.getValue(id(cube));
            assertNotNull(type, cube);
            assertSame(type, ((net.minecraft.item.SpawnEggItem) ForgeRegistries.ITEMS.getValue(id(cube))).func_208076_b(null), cube);
        }
        assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(id("laser_spark")));
    }

    @Test
    void placedBlocksGetTheirOwnTileEntities() {
        // Maps each block state to the tile entity type it must create once placed.
        Map<BlockState, TileEntityType<?>> expected = new LinkedHashMap<>();
        expected.put(BlockInit.CLIPBRUSH_ZONE.get().func_176223_P(), TileEntityTypeInit.CLIPBRUSH_ZONE.get());
        // the sendificator's tile entity sits in its main (upper left) part
        expected.put(BlockInit.SENDIFICATOR.get().func_176223_P().func_206870_a(OmnidirectionalQuadBlock.CORNER,
                QuadBlockCorner.UP_LEFT), TileEntityTypeInit.SENDIFICATOR.get());
        expected.put(BlockInit.CUBE_SPECIFIC_SUPER_BUTTON.get().func_176223_P(), TileEntityTypeInit.CUBE_SPECIFIC_SUPER_BUTTON.get());
        expected.put(BlockInit.LETTERING_LOWERCASE_Q.get().func_176223_P(), TileEntityTypeInit.LETTERING.get());
        // x starts at 1100 and steps by 2 per entry, so the four blocks go at x 1100, 1102, 1104
        // and 1106, on y 64, z 0.
        int x = 1100;
        for (Map.Entry<BlockState, TileEntityType<?>> e : expected.entrySet()) {
            BlockPos pos = new BlockPos(x, 64, 0);
            Block block = e.getKey().func_177230_c();
            x += 2;
            try {
                StandInServer.world.func_175656_a(pos, e.getKey());
                TileEntity tile = StandInServer.world.func_175625_s(pos);
                assertNotNull(tile, block.getRegistryName().toString());
                // Checks from three sides: the placed tile has the expected type, that type
                // accepts the block, and the type is registered under its own name.
                assertSame(e.getValue(), tile.func_200662_C());
                assertTrue(e.getValue().func_223045_a(block), block.getRegistryName().toString());
                assertSame(e.getValue(), ForgeRegistries.TILE_ENTITIES.getValue(e.getValue().getRegistryName()));
            } finally {
                // The finally block overwrites each position even when an assertion on it fails.
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        }
    }

    @Test
    void everyLivingGlacierEntityGetsDefaultAttributes() {
        // A fresh EntityAttributeCreationEvent is posted on the mod event bus, so its attribute
        // map holds only what the handlers add now.
        EntityAttributeCreationEvent event = new EntityAttributeCreationEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        List<String> missing = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
            // Types outside the glacier namespace are skipped.
            if (!"glacier".equals(type.getRegistryName().func_110624_b())) {
                continue;
            }
            // An instance is built for each glacier type because only an instance shows whether
            // the type is a LivingEntity. Types that are not living are not required to have
            // attributes.
            Entity entity = type.func_200721_a(StandInServer.world);
            if (entity instanceof LivingEntity && !event.getAttributes().containsKey(type)) {
                missing.add(type.getRegistryName().toString());
            }
        }
        // Comparing with an empty list makes a failure print every missing id at once.
        assertEquals(new ArrayList<String>(), missing);
    }

    @Test
    void gameRulesExistInEveryWorldWithTheirDefaults() {
        Map<String, Boolean> defaults = new LinkedHashMap<>();
        defaults.put("doLaserDamage", true);
        defaults.put("doCubeDamage", false);
        defaults.put("doLaserItemBurning", true);
        defaults.put("keepOrbitGravity", true);
        defaults.put("doCubeHopping", false);
        defaults.put("cubeHeadCollision", false);
        defaults.put("allowAntlineDuplication", false);
        // A new GameRules object is read, so the values come from the registered defaults rather
        // than from any world's saved state.
        GameRules rules = new GameRules();
        Map<String, Boolean> actual = new LinkedHashMap<>();
        // Only registered rules whose names appear in defaults are read. A rule missing from the
        // registry is absent from actual, so the map comparison fails.
        for (GameRules.RuleKey<?> key : GameRules.getRegisteredRules().keySet()) {
            if (defaults.containsKey(key.func_223576_a())) {
                actual.put(key.func_223576_a(), Boolean.valueOf(rules.func_223585_a(key).func_223552_b()));
            }
        }
        assertEquals(defaults, actual);
        // The same default is read again through GameRuleInit.DO_LASER_DAMAGE, showing that the
        // key the code uses is the registered one.
        assertTrue(rules.func_223586_b(GameRuleInit.DO_LASER_DAMAGE));
    }

    @Test
    void mindShatteringExperienceIsAnAdvancementTriggerCodeCanFire() {
        GlacierCodeBoundTrigger found = null;
        // Scans all registered triggers for the id. found stays null when none matches, and the
        // assertSame then reports that.
        for (ICriterionTrigger<?> trigger : CriteriaTriggers.func_192120_a()) {
            if (id("mind_shattering_experience").equals(trigger.func_192163_a())) {
                found = (GlacierCodeBoundTrigger) trigger;
            }
        }
        assertSame(CriteriaTriggerInit.MIND_SHATTERING_EXPERIENCE, found);
        // a player of its own, so no other test's listener counts
        ServerPlayerEntity player = new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.nameUUIDFromBytes("Advancer".getBytes()), "Advancer"));
        // The instance is built from an empty JsonObject; null is passed as given for the second
        // argument.
        GlacierCodeBoundTrigger.Instance instance = found.func_230307_a_(new JsonObject(), null);
        // Triggering before addListener must count zero matches. Once the player's UUID listens
        // with the instance, one trigger counts exactly one.
        found.trigger(player);
        assertEquals(0, found.getMatchCount(player.func_110124_au()));
        found.addListener(player.func_110124_au(), instance);
        found.trigger(player);
        assertEquals(1, found.getMatchCount(player.func_110124_au()));
    }
}
