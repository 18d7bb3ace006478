/*
 * Declares the mod's registry contents under the "vec3tech" namespace: seven DeferredRegister
 * instances, then blocks, block items, plain items, an experience fluid with its block and bucket,
 * block entity types, menu types and one creative tab, each built lazily by a supplier. Entries
 * refer to one another through RegistryObject handles, so a supplier may read a field declared
 * later, because it runs only when Forge fires the matching registry event. register(IEventBus)
 * must hook every register onto the mod bus before those events fire; until then, calling get() on
 * any handle here fails.
 */
package com.prilator.vec3tech.industry;

import com.prilator.vec3tech.industry.block.GrinderBlock;
import com.prilator.vec3tech.industry.block.GrinderControllerBlock;
import com.prilator.vec3tech.industry.block.HydraulicCasingBlock;
import com.prilator.vec3tech.industry.block.HydraulicMotorBlock;
import com.prilator.vec3tech.industry.block.MachineBlock;
import com.prilator.vec3tech.industry.block.entity.CoalBurnerBlockEntity;
import com.prilator.vec3tech.industry.block.entity.FilterProcessorBlockEntity;
import com.prilator.vec3tech.industry.block.entity.GrinderProxyBlockEntity;
import com.prilator.vec3tech.industry.block.entity.HydraulicCasingBlockEntity;
import com.prilator.vec3tech.industry.block.entity.HydraulicMotorBlockEntity;
import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;
import com.prilator.vec3tech.industry.block.entity.ScrubberBlockEntity;
import com.prilator.vec3tech.industry.block.entity.SpawnSuppressorBlockEntity;
import com.prilator.vec3tech.industry.fluid.ExperienceFluid;
import com.prilator.vec3tech.industry.item.DnaSamplerItem;
import com.prilator.vec3tech.industry.item.MobDnaItem;
import com.prilator.vec3tech.industry.item.PollutionFilterItem;
import com.prilator.vec3tech.industry.menu.HydraulicMenu;
import com.prilator.vec3tech.industry.menu.MachineMenu;
import com.prilator.vec3tech.industry.menu.MobFactoryMenu;
import com.prilator.vec3tech.industry.menu.SuppressorMenu;

import java.util.Comparator;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state, and the private constructor blocks instances. Loading the class runs
 * every static initializer below, which queues each entry in its register.
 */
public final class IndustryRegistry {

    /**
     * Each register collects entries for one registry, so the same name in different registers
     * does not clash: "coal_burner" is used for a block, an item and a block entity type.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "vec3tech");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "vec3tech");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "vec3tech");

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "vec3tech");

    /**
     * Unlike the other registers, the creative tab register is keyed through Registries rather
     * than ForgeRegistries.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.f_279569_, "vec3tech");

    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "vec3tech");

    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "vec3tech");

    /**
     * Returns a new Properties object on every call. A caller can therefore chain further
     * settings, as GRINDER_CASING does with m_60955_(), without changing the properties of any
     * other machine block.
     */
    private static BlockBehaviour.Properties machineProps() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60978_(3.5f)
                .m_60999_()
                .m_60918_(SoundType.f_56743_);
    }

    // ---- Machines ----

    // Block entity types are declared further down, so they are referenced through the class name.
    public static final RegistryObject<Block> COAL_BURNER = BLOCKS.register("coal_burner",
            () -> new MachineBlock(machineProps(), () -> IndustryRegistry.COAL_BURNER_BE.get()));

    /**
     * Each MachineBlock receives a supplier for its block entity type rather than the type itself.
     * The type's builder needs the block's get(), so resolving the type while building the block
     * would form a cycle.
     */
    public static final RegistryObject<Block> SCRUBBER = BLOCKS.register("scrubber",
            () -> new MachineBlock(machineProps(), () -> IndustryRegistry.SCRUBBER_BE.get()));

    public static final RegistryObject<Block> FILTER_PROCESSOR = BLOCKS.register("filter_processor",
            () -> new MachineBlock(machineProps(), () -> IndustryRegistry.FILTER_PROCESSOR_BE.get()));

    public static final RegistryObject<Block> SPAWN_SUPPRESSOR = BLOCKS.register("spawn_suppressor",
            () -> new MachineBlock(machineProps(), () -> IndustryRegistry.SPAWN_SUPPRESSOR_BE.get()));

    public static final RegistryObject<Block> HYDRAULIC_CASING = BLOCKS.register("hydraulic_casing",
            () -> new HydraulicCasingBlock(machineProps()));

    public static final RegistryObject<Block> HYDRAULIC_MOTOR = BLOCKS.register("hydraulic_motor",
            () -> new HydraulicMotorBlock(machineProps()));

    /**
     * The three grinder parts share the GrinderBlock class and differ only by Role. The casing
     * alone gets the extra property call, and client setup also gives it its own render layer.
     */
    public static final RegistryObject<Block> GRINDER_CASING = BLOCKS.register("grinder_casing",
            () -> new GrinderBlock(machineProps().m_60955_(), GrinderBlock.Role.CASING));

    public static final RegistryObject<Block> GRINDER_FLOOR = BLOCKS.register("grinder_floor",
            () -> new GrinderBlock(machineProps(), GrinderBlock.Role.FLOOR));

    public static final RegistryObject<Block> GRINDER_SPAWNER = BLOCKS.register("grinder_spawner",
            () -> new GrinderBlock(machineProps(), GrinderBlock.Role.SPAWNER));

    public static final RegistryObject<Block> GRINDER_CONTROLLER = BLOCKS.register("grinder_controller",
            () -> new GrinderControllerBlock(machineProps()));

    // ---- Block items ----

    public static final RegistryObject<Item> COAL_BURNER_ITEM = ITEMS.register("coal_burner",
            () -> new BlockItem(COAL_BURNER.get(), new Item.Properties()));
    /**
     * Block item suppliers call get() on their block directly, which works because Forge fills the
     * block registry before the item registry.
     */
    public static final RegistryObject<Item> SCRUBBER_ITEM = ITEMS.register("scrubber",
            () -> new BlockItem(SCRUBBER.get(), new Item.Properties()));
    public static final RegistryObject<Item> FILTER_PROCESSOR_ITEM = ITEMS.register("filter_processor",
            () -> new BlockItem(FILTER_PROCESSOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SPAWN_SUPPRESSOR_ITEM = ITEMS.register("spawn_suppressor",
            () -> new BlockItem(SPAWN_SUPPRESSOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> HYDRAULIC_CASING_ITEM = ITEMS.register("hydraulic_casing",
            () -> new BlockItem(HYDRAULIC_CASING.get(), new Item.Properties()));
    public static final RegistryObject<Item> HYDRAULIC_MOTOR_ITEM = ITEMS.register("hydraulic_motor",
            () -> new BlockItem(HYDRAULIC_MOTOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> GRINDER_CASING_ITEM = ITEMS.register("grinder_casing",
            () -> new BlockItem(GRINDER_CASING.get(), new Item.Properties()));
    public static final RegistryObject<Item> GRINDER_FLOOR_ITEM = ITEMS.register("grinder_floor",
            () -> new BlockItem(GRINDER_FLOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> GRINDER_SPAWNER_ITEM = ITEMS.register("grinder_spawner",
            () -> new BlockItem(GRINDER_SPAWNER.get(), new Item.Properties()));
    public static final RegistryObject<Item> GRINDER_CONTROLLER_ITEM = ITEMS.register("grinder_controller",
            () -> new BlockItem(GRINDER_CONTROLLER.get(), new Item.Properties()));

    // ---- Items ----

    public static final RegistryObject<Item> DNA_SAMPLER =
            ITEMS.register("dna_sampler", () -> new DnaSamplerItem(new Item.Properties()));

    /**
     * Only one DNA item is registered; the per-mob entries in the creative tab are stacks produced
     * by MobDnaItem.of in addDnaSamples.
     */
    public static final RegistryObject<Item> MOB_DNA =
            ITEMS.register("mob_dna", () -> new MobDnaItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> POLLUTION_FILTER =
            ITEMS.register("pollution_filter",
                    () -> new PollutionFilterItem(new Item.Properties().m_41487_(16)));

    /**
     * Unlike POLLUTION_FILTER, this entry uses the base Item class, so it carries no behaviour of
     * its own.
     */
    public static final RegistryObject<Item> SATURATED_FILTER =
            ITEMS.register("saturated_pollution_filter",
                    () -> new Item(new Item.Properties().m_41487_(16)));

    // ---- Experience fluid ----

    public static final RegistryObject<FluidType> EXPERIENCE_TYPE =
            FLUID_TYPES.register("experience", () -> new ExperienceFluid(
                    FluidType.Properties.create()
                            .descriptionId("fluid.vec3tech.experience")
                            .density(800).viscosity(1200).lightLevel(6)
                            .canConvertToSource(false)));

    /**
     * The source and flowing variants are registered separately, and each builds its own
     * Properties through experienceProperties(), which links both fluids with EXPERIENCE_TYPE, the
     * liquid block and the bucket. Because that type sets canConvertToSource(false), flowing
     * experience cannot create new source blocks.
     */
    public static final RegistryObject<FlowingFluid> EXPERIENCE =
            FLUIDS.register("experience", () -> new ForgeFlowingFluid.Source(experienceProperties()));

    public static final RegistryObject<FlowingFluid> EXPERIENCE_FLOWING =
            FLUIDS.register("experience_flowing", () -> new ForgeFlowingFluid.Flowing(experienceProperties()));

    /**
     * The LiquidBlock takes the EXPERIENCE handle, a supplier, rather than a resolved fluid, so
     * the block can be constructed before the fluid itself is available.
     */
    public static final RegistryObject<LiquidBlock> EXPERIENCE_BLOCK =
            BLOCKS.register("experience", () -> new LiquidBlock(EXPERIENCE,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                            .m_280170_().m_60910_().m_60978_(100.0f).m_222994_()));

    /**
     * The bucket holds the EXPERIENCE handle, so it places the source variant, not the flowing
     * one.
     */
    public static final RegistryObject<Item> EXPERIENCE_BUCKET =
            ITEMS.register("experience_bucket",
                    () -> new BucketItem(EXPERIENCE, new Item.Properties()
                            .m_41495_(Items.f_42446_).m_41487_(1)));

    /**
     * Called once per fluid variant, so source and flowing each get their own Properties instance.
     * It passes only handles, so none of the referenced entries need to exist when it runs. Its
     * references to EXPERIENCE_BLOCK and EXPERIENCE_BUCKET, declared further up than it, are legal
     * because they sit in a method body rather than a field initializer.
     */
    private static ForgeFlowingFluid.Properties experienceProperties() {
        return new ForgeFlowingFluid.Properties(EXPERIENCE_TYPE, EXPERIENCE, EXPERIENCE_FLOWING)
                .block(EXPERIENCE_BLOCK).bucket(EXPERIENCE_BUCKET);
    }

    // ---- Block entities ----

    public static final RegistryObject<BlockEntityType<CoalBurnerBlockEntity>> COAL_BURNER_BE =
            BLOCK_ENTITIES.register("coal_burner", () -> BlockEntityType.Builder
                    .m_155273_(CoalBurnerBlockEntity::new, COAL_BURNER.get()).m_58966_(null));

    /**
     * Each block entity type is tied to the blocks passed to the builder along with the
     * constructor reference. Calling get() on those blocks here works because blocks are
     * registered before block entity types.
     */
    public static final RegistryObject<BlockEntityType<ScrubberBlockEntity>> SCRUBBER_BE =
            BLOCK_ENTITIES.register("scrubber", () -> BlockEntityType.Builder
                    .m_155273_(ScrubberBlockEntity::new, SCRUBBER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<FilterProcessorBlockEntity>> FILTER_PROCESSOR_BE =
            BLOCK_ENTITIES.register("filter_processor", () -> BlockEntityType.Builder
                    .m_155273_(FilterProcessorBlockEntity::new, FILTER_PROCESSOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SpawnSuppressorBlockEntity>> SPAWN_SUPPRESSOR_BE =
            BLOCK_ENTITIES.register("spawn_suppressor", () -> BlockEntityType.Builder
                    .m_155273_(SpawnSuppressorBlockEntity::new, SPAWN_SUPPRESSOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<HydraulicCasingBlockEntity>> HYDRAULIC_CASING_BE =
            BLOCK_ENTITIES.register("hydraulic_casing", () -> BlockEntityType.Builder
                    .m_155273_(HydraulicCasingBlockEntity::new, HYDRAULIC_CASING.get()).m_58966_(null));

    /**
     * One proxy block entity type serves all three grinder part blocks, so casing, floor and
     * spawner all carry the same kind of block entity.
     */
    public static final RegistryObject<BlockEntityType<GrinderProxyBlockEntity>> GRINDER_PROXY_BE =
            BLOCK_ENTITIES.register("grinder_proxy", () -> BlockEntityType.Builder
                    .m_155273_(GrinderProxyBlockEntity::new,
                            GRINDER_CASING.get(), GRINDER_FLOOR.get(), GRINDER_SPAWNER.get())
                    .m_58966_(null));

    /**
     * The mob factory type is tied only to the grinder controller block, even though it is
     * registered under a different name.
     */
    public static final RegistryObject<BlockEntityType<MobFactoryBlockEntity>> MOB_FACTORY_BE =
            BLOCK_ENTITIES.register("mob_factory", () -> BlockEntityType.Builder
                    .m_155273_(MobFactoryBlockEntity::new, GRINDER_CONTROLLER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<HydraulicMotorBlockEntity>> HYDRAULIC_MOTOR_BE =
            BLOCK_ENTITIES.register("hydraulic_motor", () -> BlockEntityType.Builder
                    .m_155273_(HydraulicMotorBlockEntity::new, HYDRAULIC_MOTOR.get()).m_58966_(null));

    // ---- Menus ----

    public static final RegistryObject<MenuType<MachineMenu>> MACHINE_MENU =
            MENUS.register("machine", () -> IForgeMenuType.create(MachineMenu::new));
    /**
     * Each menu type is made through IForgeMenuType.create, whose factory also receives the buffer
     * of extra data sent when the menu opens. Each of these menu constructors must therefore
     * accept that buffer.
     */
    public static final RegistryObject<MenuType<SuppressorMenu>> SUPPRESSOR_MENU =
            MENUS.register("suppressor", () -> IForgeMenuType.create(SuppressorMenu::new));
    public static final RegistryObject<MenuType<HydraulicMenu>> HYDRAULIC_MENU =
            MENUS.register("hydraulic", () -> IForgeMenuType.create(HydraulicMenu::new));
    public static final RegistryObject<MenuType<MobFactoryMenu>> MOB_FACTORY_MENU =
            MENUS.register("mob_factory", () -> IForgeMenuType.create(MobFactoryMenu::new));

    // ---- Creative tab ----

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("vec3tech",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.vec3tech"))
                    .m_257737_(() -> new ItemStack(POLLUTION_FILTER.get()))
                    .m_257501_((params, output) -> {
                        // The order of these calls is the order shown in the tab: machines,
                        // grinder parts, sampler and bucket, then one DNA stack per mob type, then
                        // both filters. The tab icon, a pollution filter stack, is built lazily
                        // through its supplier.
                        output.m_246326_(COAL_BURNER_ITEM.get());
                        output.m_246326_(SCRUBBER_ITEM.get());
                        output.m_246326_(FILTER_PROCESSOR_ITEM.get());
                        output.m_246326_(SPAWN_SUPPRESSOR_ITEM.get());
                        output.m_246326_(HYDRAULIC_CASING_ITEM.get());
                        output.m_246326_(HYDRAULIC_MOTOR_ITEM.get());
                        output.m_246326_(GRINDER_CONTROLLER_ITEM.get());
                        output.m_246326_(GRINDER_CASING_ITEM.get());
                        output.m_246326_(GRINDER_FLOOR_ITEM.get());
                        output.m_246326_(GRINDER_SPAWNER_ITEM.get());
                        output.m_246326_(DNA_SAMPLER.get());
                        output.m_246326_(EXPERIENCE_BUCKET.get());
                        addDnaSamples(output);
                        output.m_246326_(POLLUTION_FILTER.get());
                        output.m_246326_(SATURATED_FILTER.get());
                    })
                    .m_257652_());

    /**
     * Builds one DNA stack for each registered entity type whose category is not MobCategory.MISC.
     * The stacks are sorted by the text of each type's registry key, so the tab order does not
     * depend on registry iteration order. For example, "minecraft:zombie" and "minecraft:cow" come
     * out as cow then zombie, and every "minecraft:" key comes before any "vec3tech:" key.
     */
    private static void addDnaSamples(CreativeModeTab.Output output) {
        // String.valueOf turns a missing key into the text "null" instead of letting the
        // comparator throw.
        ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .filter(t -> t.m_20674_() != MobCategory.MISC)
                .sorted(Comparator.comparing(t -> String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(t))))
                .forEach(t -> output.m_246342_(MobDnaItem.of(t)));
    }

    private IndustryRegistry() {}

    /**
     * Must be called during mod construction with the mod event bus. Each register then listens
     * for its own registry's event, so the order of these calls does not decide the order in which
     * registries are filled.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
    }
}
