// Stand-in for Minecraft 1.20.1's CycleButton: steps through a list of values on click, shows
// "caption: value" and calls back with the new value.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> display;
    private final OnValueChange<T> onChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, int index,
            Function<T, Component> display, OnValueChange<T> onChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.display = display;
        this.onChange = onChange;
        this.index = index;
        updateMessage();
    }

    private void updateMessage() {
        m_93666_(Component.m_237113_(caption.getString() + ": " + display.apply(value()).getString()));
    }

    // Host-only.
    public T value() { return values.get(index); }

    @Override
    public void m_5691_() {
        // Always steps forward, whereas Minecraft steps back while Shift is held and also cycles
        // on mouse scroll, which this stub ignores.
        index = (index + 1) % values.size();
        updateMessage();
        onChange.onValueChange(this, value());
    }

    public static Builder<Boolean> m_168916_(boolean initial) {
        // Plain English words, not the translated option texts Minecraft uses.
        return new Builder<Boolean>(b -> Component.m_237113_(b ? "ON" : "OFF"))
                .m_168961_(Boolean.TRUE, Boolean.FALSE).m_168948_(initial);
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> display) { return new Builder<>(display); }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> display;
        private List<T> values = List.of();
        private T initial;

        Builder(Function<T, Component> display) { this.display = display; }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T initial) {
            this.initial = initial;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption,
                OnValueChange<T> onChange) {
            int index = Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, width, height, caption, values, index, display, onChange);
        }
    }
}
