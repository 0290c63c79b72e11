package net.bridazo.common.sorted.turret;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.registry.IRenderFactory;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

/** T1 grind turret: drawn like the base turret, with its own texture. */
class GrindTurretRendererTest {
    @Test
    @SuppressWarnings("unchecked")
    void grindTurretIsDrawnWithItsOwnTexture() {
        GlacierStart.load();
        TurretEntity turret = (TurretEntity) EntityInit.GRIND_TURRET.get().func_200721_a(StandInServer.world);
        // The cast is unchecked because the registry map holds factories for many entity types. A
        // type with no registered factory gives null here and ends the test with a
        // NullPointerException rather than an assertion.
        EntityRenderer<? super Entity> renderer = ((IRenderFactory<Entity>) RenderingRegistry.getEntityRenderers()
                .get(EntityInit.GRIND_TURRET.get())).createRenderFor(Minecraft.func_71410_x().func_175598_ae());
        assertEquals(new ResourceLocation("glacier", "textures/entity/turret/grind_turret.png"), renderer.func_110775_a(turret));
    }
}
