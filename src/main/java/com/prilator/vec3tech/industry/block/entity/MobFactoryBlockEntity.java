/*
 * Runs a mob grinder bound to an enclosed chamber that FactoryStructure detects from this block's
 * position. Each server tick goes through serverTick: every CYCLE_TICKS ticks recheck re-detects
 * the chamber, opens its windows, pulls escaped bred mobs back, counts the mobs and restocks from
 * DNA samples. While a chamber is known, collect then moves dropped items into the output handler
 * and melts experience orbs into the tank, and every GRIND_INTERVAL ticks grind damages the living
 * entities inside if power was drawn. The cached chamber corners, input count and population are
 * shared by these passes and saved to NBT with the samples, output, filter, task flags and tank,
 * while automation only gets extract-only views of the output and the tank.
 */
package com.prilator.vec3tech.industry.block.entity;

import com.prilator.vec3tech.industry.IndustryRegistry;
import com.prilator.vec3tech.industry.block.GrinderBlock;
import com.prilator.vec3tech.industry.factory.ChamberGuard;
import com.prilator.vec3tech.industry.factory.FactoryStructure;
import com.prilator.vec3tech.industry.factory.OutputFilter;
import com.prilator.vec3tech.industry.fluid.ExperienceFluid;
import com.prilator.vec3tech.industry.item.MobDnaItem;
import com.prilator.vec3tech.industry.menu.MobFactoryMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Mob Factory - a mob grinder bound to the enclosed chamber detected by
 * FactoryStructure. Every CYCLE_TICKS it rechecks the chamber and:
 * RECOVERS - bred mobs of this factory that left the chamber are put back inside
 * RESTOCKS - any sample without a living mob of its type spawns one into the chamber
 * Every tick (when enabled) it COLLECTS dropped loot and experience, and every
 * GRIND_INTERVAL ticks it GRINDS every living non-player inside.
 * Grinding costs power per loaded sample module each tick; without power the
 * grinding stops.
 */
public class MobFactoryBlockEntity extends MachineBlockEntity {

    private static final int ENERGY_CAPACITY = 200_000;
    private static final int ENERGY_TRANSFER = 2000;
    /**
     * Energy drawn per tick for each active slot holding a valid sample while grinding; with three
     * such samples the charge is 150 per tick, or 1500 over one GRIND_INTERVAL.
     */
    private static final int ENERGY_PER_MODULE = 50;

    private static final float GRIND_DAMAGE = 2.0f;          // ~1 heart per pass
    private static final int GRIND_INTERVAL = 10;             // two passes a second
    private static final int CYCLE_TICKS = 40;             // boundary rescan cadence
    /**
     * Used to widen the interior box on every side when searching for escaped bred mobs in
     * recapture.
     */
    private static final double RECAPTURE_RANGE = 24.0;           // catch-net beyond the chamber
    public static final int OUTPUT_SLOTS = 27;
    /**
     * Rolled once per item of a stack, so a 10-item drop keeps about 3 items on average and
     * sometimes none.
     */
    private static final int DROP_KEEP_PERCENT = 30;            // chance per item of a drop to survive
    /**
     * Persistent-data flag that thin sets on an item entity, so a leftover stack that stays in the
     * world because the output is full is not thinned again on later ticks.
     */
    private static final String TAG_THINNED = "vec3tech:thinned";
    /**
     * Tank size for the experience fluid; once a whole orb no longer fits, collect stops taking
     * orbs for that tick.
     */
    public static final int TANK_CAPACITY = 64_000;

    /** Tasks that can be switched on and off. */
    public enum Task { SPAWN, GRIND, COLLECT }

    /**
     * One slot per possible input; only slots below activeInputs accept insertion and only
     * MobDnaItem stacks that resolve to an entity type, so a smaller chamber leaves its higher
     * slots closed to new samples.
     */
    private final ItemStackHandler samples = new ItemStackHandler(FactoryStructure.MAX_INPUTS) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return slot < activeInputs
                    && stack.m_41720_() instanceof MobDnaItem
                    && MobDnaItem.entityOf(stack) != null;
        }
    };

    /**
     * Loot store filled by collect, which offers each stack to the slots from 0 upward.
     */
    private final ItemStackHandler output = new ItemStackHandler(OUTPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }
    };
    /** Automation view - extract only, never inject. */
    private final IItemHandler outputView = new IItemHandler() {
        @Override
        public int getSlots() { return output.getSlots(); }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) { return output.getStackInSlot(slot); }

        @Override
        public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            // Returning the whole stack means nothing is accepted from outside; only collect fills
            // the output, through the inner handler.
            return stack;
        }

        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            return output.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) { return output.getSlotLimit(slot); }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) { return false; }
    };
    /**
     * Handed out for the item capability on every side and invalidated in invalidateCaps.
     */
    private final LazyOptional<IItemHandler> outputCap = LazyOptional.of(() -> outputView);

    // What is configured
    private boolean spawnEnabled   = true;
    private boolean grindEnabled   = true;
    private boolean collectEnabled = true;
    /**
     * Items it blocks are deleted during collect instead of being stored.
     */
    private final OutputFilter filter = new OutputFilter();

    // What is derived
    private boolean formed;
    /**
     * Number of sample slots the current chamber enables; it bounds samples insertion, restock and
     * modules, and clearShape sets it to 0.
     */
    private int activeInputs;
    private int interiorWidth;
    private int interiorDepth;
    /**
     * Count of Mob entities in the interior as of the last recheck plus any restock spawned; grind
     * kills don't lower it until the next recheck, so the grinding charge keeps being drawn until
     * then.
     */
    private int population;

    /**
     * Accepts only the registered experience fluid; it is filled by collect and drained by drainXp
     * or through experienceView.
     */
    private final FluidTank experience = new FluidTank(TANK_CAPACITY,
            stack -> stack.getFluid() == IndustryRegistry.EXPERIENCE.get()) {
        @Override
        protected void onContentsChanged() { m_6596_(); }
    };
    /**
     * Drain-only view for automation: fill returns 0 and no fluid is valid, while both drain forms
     * pass straight to the tank.
     */
    private final IFluidHandler experienceView = new IFluidHandler() {
        @Override public int getTanks() { return 1; }
        @Override public @NotNull FluidStack getFluidInTank(int tank) { return experience.getFluid(); }
        @Override public int getTankCapacity(int tank) { return experience.getCapacity(); }
        @Override public boolean isFluidValid(int tank, @NotNull FluidStack stack) { return false; }
        @Override public int fill(FluidStack resource, FluidAction action) { return 0; }
        @Override public @NotNull FluidStack drain(FluidStack resource, FluidAction action) {
            return experience.drain(resource, action);
        }
        @Override public @NotNull FluidStack drain(int maxDrain, FluidAction action) {
            return experience.drain(maxDrain, action);
        }
    };
    private final LazyOptional<IFluidHandler> experienceCap = LazyOptional.of(() -> experienceView);

    /**
     * Counts up to CYCLE_TICKS between rechecks; revalidate sets it to the limit so the next
     * tick's increment triggers a recheck at once.
     */
    private int cycleCounter;
    /**
     * Keeps counting whether or not grinding is enabled or powered, so passes stay on a fixed
     * rhythm of one every GRIND_INTERVAL ticks.
     */
    private int grindCounter;

    private BlockPos chamberMin;     // null while no chamber is known
    /**
     * Set and cleared together with chamberMin; the two opposite corners of the box whose side
     * faces setWindows treats as walls.
     */
    private BlockPos chamberMax;

    public MobFactoryBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.MOB_FACTORY_BE.get(), pos, state, ENERGY_CAPACITY, ENERGY_TRANSFER);
        this.progressTotal = GRIND_INTERVAL;   // "progress" reads as live population
    }

    /**
     * Refuses every stack for the base class's input check; samples are validated by the samples
     * handler itself.
     */
    @Override
    protected boolean isValidInput(ItemStack stack) { return false; }

    // Accessors

    public boolean isFormed() { return formed; }
    public int activeInputs() { return activeInputs; }
    public int population() { return population; }
    public int interiorWidth() { return interiorWidth; }
    public int interiorDepth() { return interiorDepth; }

    public int storedFluid() { return experience.getFluidAmount(); }
    /**
     * Converts the stored fluid amount to experience points through ExperienceFluid.
     */
    public int storedXp() { return ExperienceFluid.toPoints(experience.getFluidAmount()); }

    public ItemStackHandler samples() { return samples; }
    public ItemStackHandler output() { return output; }
    public OutputFilter filter() { return filter; }

    /** Edits the filter, marks the block entity changed and syncs it. */
    public void toggleFilter(ItemStack stack) { filter.toggle(stack); m_6596_(); sync(); }
    public void toggleFilterData(int index) { filter.toggleIgnoreData(index); m_6596_(); sync(); }
    public void removeFilter(int index) { filter.remove(index); m_6596_(); sync(); }

    /** Re-runs the structure check on the next server tick. */
    public void revalidate() { cycleCounter = CYCLE_TICKS; }

    public boolean isEnabled(Task task) {
        return switch (task) { case SPAWN -> spawnEnabled; case GRIND -> grindEnabled; case COLLECT -> collectEnabled; };
    }

    /**
     * Flips one flag: SPAWN off stops restock, GRIND off drops the grinding charge to 0 and skips
     * the pass, COLLECT off stops item and orb pickup.
     */
    public void toggle(Task task) {
        switch (task) {
            case SPAWN -> spawnEnabled = !spawnEnabled;
            case GRIND -> grindEnabled = !grindEnabled;
            case COLLECT -> collectEnabled = !collectEnabled;
        }
        m_6596_();
        sync();
    }

    /** Gives all stored experience to the player.
     *  Returns the points actually granted. */
    public int drainXp(Player player) {
        // Returns 0 without touching the tank when nothing is stored; otherwise the stored points
        // are converted back to millibuckets for the drain, and that same point count goes to the
        // player and is returned.
        int points = storedXp();
        if (points <= 0) return 0;
        experience.drain(ExperienceFluid.toMillibuckets(points), IFluidHandler.FluidAction.EXECUTE);
        player.m_6756_(points);
        m_6596_();
        sync();
        return points;
    }

    // ------------------------------------------------------------------
    // Ticking
    // ------------------------------------------------------------------

    @Override
    public void serverTick() {
        // Does nothing on a level that isn't a ServerLevel.
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        refreshChunkPollution();

        if (++cycleCounter >= CYCLE_TICKS) {
            cycleCounter = 0;
            recheck(serverLevel);
        }
        // After a failed recheck formed is false, so nothing below runs until a chamber is found
        // again.
        if (!formed || chamberMin == null) {
            return;
        }

        // Rebuilt each tick from the cached corners and input count; real detection only happens
        // in recheck.
        FactoryStructure.Chamber chamber = new FactoryStructure.Chamber(chamberMin, chamberMax, activeInputs);

        if (collectEnabled) {
            collect(serverLevel, chamber);
        }

        // One charge per loaded sample module per tick while grinding; without
        // power the grind pass is skipped.
        int cost = grindEnabled && population > 0 ? ENERGY_PER_MODULE * modules() : 0;
        // A cost of 0, from grinding being off or the last count being empty, counts as powered
        // without touching the store; otherwise consume must succeed, so two modules need 100
        // every tick, and energyRate reports the draw as negative or 0 when unpowered.
        boolean powered = cost == 0 || energy.consume(cost);
        energyRate = powered ? -cost : 0;

        // The pass only uses the powered result of the tick on which the counter wraps, so missing
        // power on that tick skips a whole pass even if the earlier ticks were paid.
        if (++grindCounter >= GRIND_INTERVAL) {
            grindCounter = 0;
            if (grindEnabled && powered) {
                grind(serverLevel, chamber);
            }
        }
    }

    /**
     * Re-detects the chamber and refreshes its windows, mobs and counters.
     */
    private void recheck(ServerLevel serverLevel) {
        FactoryStructure.Chamber chamber = FactoryStructure.detect(serverLevel, m_58899_());
        boolean wasFormed = formed;
        formed = chamber != null;

        if (!formed) {
            // Windows are shut only on the change from formed to unformed; later failed checks
            // have nothing left to close.
            if (wasFormed) {
                // close the windows of the last known chamber before forgetting it
                if (chamberMin != null) {
                    // Uses the cached corners and activeInputs before clearShape wipes them;
                    // reversing these steps would leave the windows open.
                    setWindows(serverLevel, new FactoryStructure.Chamber(chamberMin, chamberMax, activeInputs), false);
                }
                clearShape();
                sync();
            }
            return;
        }

        chamberMin = chamber.min();
        chamberMax = chamber.max();
        activeInputs = chamber.inputs();
        interiorWidth = chamber.interiorWidth();
        interiorDepth = chamber.interiorDepth();

        // The sound plays only when the chamber is newly formed, not on every recheck.
        if (!wasFormed) {
            serverLevel.m_5594_(null, m_58899_(), SoundEvents.f_11736_, SoundSource.BLOCKS, 0.7f, 1.3f);
        }

        // Runs on every successful recheck; setWindows skips windows already open, so repeats
        // write nothing.
        setWindows(serverLevel, chamber, true);

        // pull back any escapees, count the pen, then restock from the samples.
        recapture(serverLevel, chamber);
        // Counted after recapture so mobs just moved back inside are included, and before restock
        // so restock knows how much room is left.
        population = serverLevel.m_45976_(Mob.class, chamber.interior()).size();

        restock(serverLevel, chamber);

        progress = population;
        sync();
    }

    /** Sets every window block in the shell walls open or shut.
     *  Guarded by a state check so windows already in the wanted state are not rewritten. */
    private void setWindows(ServerLevel serverLevel, FactoryStructure.Chamber chamber, boolean open) {
        BlockPos min = chamber.min();
        BlockPos max = chamber.max();
        // Heights run strictly between the corner heights, so the floor and ceiling layers are
        // never touched.
        for (int y = min.m_123342_() + 1; y < max.m_123342_(); y++) {
            for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    boolean edgeX = x == min.m_123341_() || x == max.m_123341_();
                    boolean edgeZ = z == min.m_123343_() || z == max.m_123343_();
                    // edgeX equals edgeZ both for inner columns (neither edge) and for the four
                    // corner columns (both edges), so only wall faces without corners are visited;
                    // with x and z from 0 to 4, (0, 2) is visited while (0, 0) and (2, 2) are
                    // skipped.
                    if (edgeX == edgeZ) {
                        continue;
                    }
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = serverLevel.m_8055_(pos);
                    // Blocks without the WINDOW property, such as ordinary wall blocks, are left
                    // alone.
                    if (state.m_61138_(GrinderBlock.WINDOW)
                            && state.m_61143_(GrinderBlock.WINDOW) != open) {
                        // Flag 3 updates neighbours and sends the change to clients.
                        serverLevel.m_7731_(pos, state.m_61124_(GrinderBlock.WINDOW, open), 3);
                    }
                }
            }
        }
    }

    // Mobs bred by this factory that are found outside the chamber get put back inside.
    private void recapture(ServerLevel serverLevel, FactoryStructure.Chamber chamber) {
        AABB interior = chamber.interior();
        // Only mobs marked as bred whose recorded chamber equals this block's position match, so
        // mobs from other factories are ignored.
        AABB search = interior.m_82400_(RECAPTURE_RANGE);
        AABB safe = spawnArea(chamber);
        for (LivingEntity entity : serverLevel.m_6443_(LivingEntity.class, search,
                e -> ChamberGuard.isBred(e) && m_58899_().equals(ChamberGuard.chamberOf(e)))) {
            if (interior.m_82393_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_())) {
                continue;
            }
            // Escapees get a random x and z in the spawn area at its lowest height, the same
            // placement rule spawn uses for new mobs.
            double x = safe.f_82288_ + serverLevel.f_46441_.m_188500_() * (safe.f_82291_ - safe.f_82288_);
            double z = safe.f_82290_ + serverLevel.f_46441_.m_188500_() * (safe.f_82293_ - safe.f_82290_);
            entity.m_6021_(x, safe.f_82289_, z);
            entity.m_20334_(0, 0, 0);
        }
    }

    /**
     * Resets everything derived from the chamber; formed itself is set by recheck, not here.
     */
    private void clearShape() {
        activeInputs = 0;
        interiorWidth = 0;
        interiorDepth = 0;
        population = 0;
        progress = 0;
        chamberMin = null;
        chamberMax = null;
    }


    /**
     * Spawns a mob for each sample that lacks a living mob of its type. The counts
     * per type are taken from the whole chamber, so two samples of the same type
     * need two living mobs.
     */
    private void restock(ServerLevel serverLevel, FactoryStructure.Chamber chamber) {
        // population counts every Mob inside, including types no sample names, so such mobs also
        // use up room; with 3 active inputs and 3 mobs of any kind nothing spawns.
        int cap = Math.min(activeInputs, FactoryStructure.MAX_INPUTS);
        if (!spawnEnabled || population >= cap) {
            return;
        }
        // Example: samples zombie, zombie, skeleton with one zombie inside give a tally of zombie
        // 1; slot 0 takes it (tally 0), slot 1 spawns a zombie and slot 2 a skeleton, raising
        // population from 1 to 3.
        Map<EntityType<?>, Integer> spare = new HashMap<>();
        for (Mob mob : serverLevel.m_45976_(Mob.class, chamber.interior())) {
            spare.merge(mob.m_6095_(), 1, Integer::sum);
        }
        for (int slot = 0; slot < activeInputs && population < cap; slot++) {
            EntityType<?> type = MobDnaItem.entityOf(samples.getStackInSlot(slot));
            if (type == null) {
                continue;
            }
            int alive = spare.getOrDefault(type, 0);
            if (alive > 0) {
                spare.put(type, alive - 1);
            } else if (spawn(serverLevel, chamber, type)) {
                population++;
            }
        }
    }

    /** Number of active input slots holding a valid sample; each draws its own charge every tick. */
    public int modules() {
        int count = 0;
        // Only slots below activeInputs count, as in restock, so a sample left in a higher slot
        // after the chamber shrank draws no power.
        for (int slot = 0; slot < activeInputs; slot++) {
            if (MobDnaItem.entityOf(samples.getStackInSlot(slot)) != null) {
                count++;
            }
        }
        return count;
    }

    /** The area mobs are placed in: the interior shrunk by one block on each horizontal side. */
    private static AABB spawnArea(FactoryStructure.Chamber chamber) {
        // For an interior box 5 blocks wide the area is 3 wide, keeping placed mobs a block clear
        // of each wall.
        return chamber.interior().m_165897_(1, 0, 1);
    }

    /**
     * Returns true only when the entity was created and accepted by the level; the caller counts
     * population only on true.
     */
    private boolean spawn(ServerLevel serverLevel, FactoryStructure.Chamber chamber, EntityType<?> type) {
        AABB interior = spawnArea(chamber);
        double x = interior.f_82288_ + serverLevel.f_46441_.m_188500_() * (interior.f_82291_ - interior.f_82288_);
        double z = interior.f_82290_ + serverLevel.f_46441_.m_188500_() * (interior.f_82293_ - interior.f_82290_);

        Entity entity = type.m_20615_(serverLevel);
        if (entity == null) {
            return false;
        }
        // Placed at the area's lowest height with a random facing.
        entity.m_7678_(x, interior.f_82289_, z, serverLevel.f_46441_.m_188501_() * 360f, 0f);
        if (entity instanceof Mob mob) {
            mob.m_6518_(serverLevel, serverLevel.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            mob.m_21530_(); // keeps spawned mobs from despawning
        }
        // Marked before being added, so recapture and ChamberGuard can tie it to this block's
        // position.
        ChamberGuard.mark(entity, m_58899_());
        if (!serverLevel.m_7967_(entity)) {
            return false;
        }
        // Particles appear only for a spawn the level accepted.
        serverLevel.m_8767_(ParticleTypes.f_123760_, x, interior.f_82289_ + 1, z, 12, 0.3, 0.5, 0.3, 0.1);
        return true;
    }

    // ------------------------------------------------------------------
    // Grind pass - every living non-player in the chamber, attributed to a fake player
    // ------------------------------------------------------------------

    private void grind(ServerLevel serverLevel, FactoryStructure.Chamber chamber) {
        // Any living non-player inside is a target, not only mobs this factory bred.
        List<LivingEntity> victims = serverLevel.m_6443_(LivingEntity.class, chamber.interior(),
                entity -> !(entity instanceof Player) && entity.m_6084_());
        if (victims.isEmpty()) {
            return;
        }

        // One fake player is fetched per pass and used as the source of every hit in it.
        FakePlayer killer = FakePlayerFactory.getMinecraft(serverLevel);
        DamageSource source = serverLevel.m_269111_().m_269075_(killer);
        for (LivingEntity victim : victims) {
            victim.m_6598_(killer); // counts as a player kill for the drops
            victim.m_6469_(source, GRIND_DAMAGE);

            serverLevel.m_8767_(ParticleTypes.f_123797_, victim.m_20185_(), victim.m_20186_() + 0.3,
                    victim.m_20189_(), 3, 0.2, 0.1, 0.2, 0.05);
        }
        // One sound per pass, however many victims were hit.
        serverLevel.m_5594_(null, m_58899_(), SoundEvents.f_11998_, SoundSource.BLOCKS, 0.25f, 0.7f);
    }

    // ------------------------------------------------------------------
    // Collect pass
    // ------------------------------------------------------------------

    private void collect(ServerLevel serverLevel, FactoryStructure.Chamber chamber) {
        AABB interior = chamber.interior();

        for (ItemEntity item : serverLevel.m_45976_(ItemEntity.class, interior)) {
            // Blocked items are deleted before thinning and never reach the output.
            if (filter.blocks(item.m_32055_())) {
                item.m_146870_();

                continue;
            }

            // thin returns false after removing a stack that kept nothing, so there is nothing
            // left to store.
            if (!thin(serverLevel, item)) {
                continue;
            }
            // A copy is offered to the slots from 0 upward, each insert handing back what didn't
            // fit; if the output fills, the rest stays on the item entity and is retried next tick
            // without being thinned again.
            ItemStack remainder = item.m_32055_().m_41777_();
            for (int slot = 0; slot < output.getSlots() && !remainder.m_41619_(); slot++) {
                remainder = output.insertItem(slot, remainder, false);
            }
            if (remainder.m_41619_()) {
                item.m_146870_();
            } else {
                item.m_32045_(remainder);
            }
        }

        for (ExperienceOrb orb : serverLevel.m_45976_(ExperienceOrb.class, interior)) {
            // The orb's value is converted to millibuckets through ExperienceFluid before the fit
            // test.
            FluidStack melted = new FluidStack(IndustryRegistry.EXPERIENCE.get(),
                    ExperienceFluid.toMillibuckets(orb.m_20801_()));
            // ALL-or-nothing for an orb: it can't be split, so collecting stops if the orb doesn't fit whole
            if (experience.fill(melted, IFluidHandler.FluidAction.SIMULATE) < melted.getAmount()) {
                break;
            }
            // Filled for real only after the simulated fill proved the whole amount fits.
            experience.fill(melted, IFluidHandler.FluidAction.EXECUTE);
            orb.m_146870_();
        }
    }

    /** Keeps each item of this entity stack with a DROP_KEEP_PERCENT chance, once per entity.
     *  Returns false when nothing survived and the entity was removed. */
    private boolean thin(ServerLevel serverLevel, ItemEntity item) {
        // Already-thinned entities pass unchanged, so the keep chance applies once per entity even
        // when a leftover stack lingers over many ticks.
        if (item.getPersistentData().m_128471_(TAG_THINNED)) {
            return true;
        }
        item.getPersistentData().m_128379_(TAG_THINNED, true);

        int kept = 0;
        // Each item of the stack gets its own roll, so the kept count can be anything from 0 to
        // the full stack.
        for (int i = 0; i < item.m_32055_().m_41613_(); i++) {
            if (serverLevel.f_46441_.m_188503_(100) < DROP_KEEP_PERCENT) {
                kept++;
            }
        }
        if (kept <= 0) {
            item.m_146870_();
            return false;
        }

        ItemStack thinned = item.m_32055_().m_41777_();
        thinned.m_41764_(kept);
        item.m_32045_(thinned);
        return true;
    }

    // ------------------------------------------------------------------
    // Capability
    // ------------------------------------------------------------------

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored: every side gets the same output and tank views.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return outputCap.cast();
        }
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            return experienceCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Both views are invalidated after the base class's capabilities.
        outputCap.invalidate();
        experienceCap.invalidate();
    }

    @Override
    public void dropContents(Level level, BlockPos pos) {
        // One container sized for samples plus output, so the stacks of both handlers drop at pos
        // together.
        SimpleContainer container = new SimpleContainer(samples.getSlots() + output.getSlots());
        int index = 0;
        for (int i = 0; i < samples.getSlots(); i++) {
            container.m_6836_(index++, samples.getStackInSlot(i));
        }
        for (int i = 0; i < output.getSlots(); i++) {
            container.m_6836_(index++, output.getStackInSlot(i));
        }
        Containers.m_19002_(level, pos, container);
    }

    // ------------------------------------------------------------------
    // Menu
    // ------------------------------------------------------------------

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new MobFactoryMenu(id, inventory, this);
    }

    /** Resizes the output to OUTPUT_SLOTS and puts the old non-empty stacks back
     *  at the front in slot order. */
    private void trimOutput() {
        List<ItemStack> kept = new ArrayList<>();
        for (int i = 0; i < output.getSlots(); i++) {
            ItemStack stack = output.getStackInSlot(i);
            if (!stack.m_41619_()) {
                kept.add(stack);
            }
        }
        // Example: a saved handler of 30 slots with stacks in slots 0, 5 and 29 becomes 27 slots
        // holding them in 0, 1 and 2.
        output.setSize(OUTPUT_SLOTS);
        for (int i = 0; i < Math.min(kept.size(), OUTPUT_SLOTS); i++) {
            output.setStackInSlot(i, kept.get(i));
        }
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Samples", samples.serializeNBT());
        tag.m_128365_("Output", output.serializeNBT());
        tag.m_128379_("Formed", formed);
        tag.m_128405_("Inputs", activeInputs);
        tag.m_128405_("Width", interiorWidth);
        tag.m_128405_("Depth", interiorDepth);
        tag.m_128405_("Population", population);
        tag.m_128379_("Spawn", spawnEnabled);
        tag.m_128379_("Grind", grindEnabled);
        tag.m_128379_("Collect", collectEnabled);
        tag.m_128365_("Filter", filter.save());
        tag.m_128365_("Experience", experience.writeToNBT(new CompoundTag()));
        // Corners are stored as packed longs only while known; loading reads them back only when
        // Min is present.
        if (chamberMin != null) {
            tag.m_128356_("Min", chamberMin.m_121878_());
            tag.m_128356_("Max", chamberMax.m_121878_());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        samples.deserializeNBT(tag.m_128469_("Samples"));
        output.deserializeNBT(tag.m_128469_("Output"));
        // A saved output of another size is resized to OUTPUT_SLOTS and compacted by trimOutput.
        if (output.getSlots() != OUTPUT_SLOTS) {
            trimOutput();
        }
        formed = tag.m_128471_("Formed");
        activeInputs = tag.m_128451_("Inputs");
        interiorWidth = tag.m_128451_("Width");
        interiorDepth = tag.m_128451_("Depth");
        population = tag.m_128451_("Population");
        // A missing key loads the task as enabled, so tags without these flags start with every
        // task on.
        spawnEnabled   = !tag.m_128441_("Spawn") || tag.m_128471_("Spawn");
        grindEnabled   = !tag.m_128441_("Grind") || tag.m_128471_("Grind");
        collectEnabled = !tag.m_128441_("Collect") || tag.m_128471_("Collect");
        filter.load(OutputFilter.listOf(tag, "Filter"));
        experience.readFromNBT(tag.m_128469_("Experience"));
        if (tag.m_128441_("Min")) {
            chamberMin = BlockPos.m_122022_(tag.m_128454_("Min"));
            chamberMax = BlockPos.m_122022_(tag.m_128454_("Max"));
        }
    }
}
