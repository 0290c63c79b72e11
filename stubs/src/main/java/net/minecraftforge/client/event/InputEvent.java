// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.Hand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** A mouse button press or release, before the game handles it. */
    @Cancelable
    public static class RawMouseEvent extends InputEvent {
        private final int button;
        private final int action;

        public RawMouseEvent(int button, int action, int mods) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }
    }

    @Cancelable
    public static class MouseScrollEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollEvent(double scrollDelta, double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }

    public static class KeyInputEvent extends InputEvent {
        /**
         * Every argument is dropped in this stub, while Forge keeps them for getKey, getScanCode,
         * getAction and getModifiers.
         */
        public KeyInputEvent(int key, int scanCode, int action, int modifiers) {
        }
    }

    /** A mouse/key press bound to attack (button 0), use (button 1) or pick block (button 2). */
    @Cancelable
    public static class ClickInputEvent extends InputEvent {
        private final int button;
        private boolean handSwing = true;

        /**
         * keyBinding and hand are dropped here, while Forge returns them from getKeyBinding and
         * getHand.
         */
        public ClickInputEvent(int button, KeyBinding keyBinding, Hand hand) {
            this.button = button;
        }

        public boolean isAttack() {
            return button == 0;
        }

        public boolean isPickBlock() {
            return button == 2;
        }

        public void setSwingHand(boolean value) {
            handSwing = value;
        }

        public boolean shouldSwingHand() {
            return handSwing;
        }
    }
}
