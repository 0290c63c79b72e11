// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.text;

/** No language files are loaded: the text is the key, followed by the arguments in brackets when there are any. */
public class TranslationTextComponent extends TextComponent {
    private final String key;
    private final Object[] args;

    public TranslationTextComponent(String key) {
        this(key, new Object[0]);
    }

    public TranslationTextComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String func_150268_i() {
        return key;
    }

    public Object[] func_150271_j() {
        return args;
    }

    @Override
    public String func_150261_e() {
        if (args.length == 0) return key;
        StringBuilder sb = new StringBuilder(key).append('[');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(", ");
            Object a = args[i];
            sb.append(a instanceof ITextComponent ? ((ITextComponent) a).getString() : String.valueOf(a));
        }
        return sb.append(']').toString();
    }
}
