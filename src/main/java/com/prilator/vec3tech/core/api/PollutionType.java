package com.prilator.vec3tech.core.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Behaviour of a pollution type: how it decays and spreads, its per-chunk cap and its colour.
 * Built via {@link #builder()}; register types against {@link PollutionTypes#REGISTRY_KEY}.
 */
public final class PollutionType {

    /**
     * Fixed at build time; the Builder clamps decay and diffusion to 0..1 and the cap to 0 or
     * more.
     */
    private final float decayPerStep;
    private final float diffusionPerStep;
    private final float maxPerChunk;
    private final int color;

    private PollutionType(Builder b) {
        this.decayPerStep = b.decayPerStep;
        this.diffusionPerStep = b.diffusionPerStep;
        this.maxPerChunk = b.maxPerChunk;
        this.color = b.color;
    }

    /** Fraction (0..1) of a chunk's level removed per pollution step. */
    public float decayPerStep() { return this.decayPerStep; }

    /** Fraction (0..1) spread to each adjacent chunk per step. */
    public float diffusionPerStep() { return this.diffusionPerStep; }

    /** Cap for a single chunk of this type. */
    public float maxPerChunk() { return this.maxPerChunk; }

    /** Display colour (ARGB). */
    public int color() { return this.color; }

    /** This type's registry id, or null if it is not registered. */
    public ResourceLocation id() {
        // Looked up by instance, so a type built but never registered gets null.
        return PollutionTypes.REGISTRY.get().getKey(this);
    }

    public Component displayName() {
        ResourceLocation id = id();
        if (id == null) {
            // Unregistered types still get a readable literal name instead of a broken lang key.
            return Component.m_237113_("unregistered");
        }
        // For vec3tech:particulate the key is "pollution_type.vec3tech.particulate".
        return Component.m_237115_(
            "pollution_type." + id.m_135827_() + "." + id.m_135815_());
    }

    @Override
    public String toString() {
        ResourceLocation id = id();
        return "PollutionType[" + (id == null ? "unregistered" : id) + "]";
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        /**
         * Defaults apply to any setter that is not called before build.
         */
        private float decayPerStep = 0.005f;
        private float diffusionPerStep = 0.05f;
        private float maxPerChunk = 10_000f;
        private int color = 0xFF808080;

        /** Per-step decay (0..1). Default 0.005. */
        public Builder decay(float v) { this.decayPerStep = clamp01(v); return this; }

        /** Per-step diffusion to each neighbour (0..1). Default 0.05. */
        public Builder diffusion(float v) { this.diffusionPerStep = clamp01(v); return this; }

        /** Per-chunk cap. Default 10000. */
        public Builder maxPerChunk(float v) { this.maxPerChunk = Math.max(0f, v); return this; }

        /** Display colour (ARGB). */
        public Builder color(int argb) { this.color = argb; return this; }

        public PollutionType build() { return new PollutionType(this); }

        private static float clamp01(float v) {
            return v < 0f ? 0f : Math.min(v, 1f);
        }
    }
}
