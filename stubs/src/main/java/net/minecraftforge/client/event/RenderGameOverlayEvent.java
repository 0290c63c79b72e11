// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    public enum ElementType {
        ALL, HELMET, PORTAL, CROSSHAIRS, BOSSHEALTH, BOSSINFO, ARMOR, HEALTH, FOOD, AIR, HOTBAR, EXPERIENCE, TEXT,
        HEALTHMOUNT, JUMPBAR, CHAT, PLAYER_LIST, DEBUG, POTION_ICONS, SUBTITLES, FPS_GRAPH, VIGNETTE
    }

    private final MatrixStack mStack;
    private final ElementType type;

    /**
     * partialTicks is dropped in this stub, while Forge keeps it for getPartialTicks.
     */
    public RenderGameOverlayEvent(MatrixStack mStack, float partialTicks, ElementType type) {
        this.mStack = mStack;
        this.type = type;
    }

    public MatrixStack getMatrixStack() {
        return mStack;
    }

    public ElementType getType() {
        return type;
    }

    @Cancelable
    public static class Pre extends RenderGameOverlayEvent {
        public Pre(MatrixStack mStack, float partialTicks, ElementType type) {
            super(mStack, partialTicks, type);
        }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(MatrixStack mStack, float partialTicks, ElementType type) {
            super(mStack, partialTicks, type);
        }
    }
}
