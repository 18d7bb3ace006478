// Stand-in for Minecraft 1.20.1's EntityType: a factory, a category and, for the stand-in's plain
// death handling, the health, the one loot stack and the experience of its mobs. The vanilla types
// the console can summon are registered as minecraft:<name> when this class is loaded.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Loot counts and experience are fixed per type here, while Minecraft rolls loot tables and
     * each mob's experience at every kill.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", (t, l) -> new Monster(t, l) {},
            MobCategory.MONSTER, 20, Items.ROTTEN_FLESH, 2, 5);
    public static final EntityType<Monster> SKELETON = register("skeleton", (t, l) -> new Monster(t, l) {},
            MobCategory.MONSTER, 20, Items.BONE, 2, 5);
    public static final EntityType<Monster> CREEPER = register("creeper", (t, l) -> new Monster(t, l) {},
            MobCategory.MONSTER, 20, Items.GUNPOWDER, 1, 5);
    public static final EntityType<Animal> COW = register("cow", (t, l) -> new Animal(t, l) {},
            MobCategory.CREATURE, 10, Items.BEEF, 2, 2);
    public static final EntityType<Animal> PIG = register("pig", (t, l) -> new Animal(t, l) {},
            MobCategory.CREATURE, 10, Items.PORKCHOP, 2, 2);
    public static final EntityType<Animal> SHEEP = register("sheep", (t, l) -> new Animal(t, l) {},
            MobCategory.CREATURE, 8, Items.WHITE_WOOL, 1, 2);
    public static final EntityType<Animal> CHICKEN = register("chicken", (t, l) -> new Animal(t, l) {},
            MobCategory.CREATURE, 4, Items.FEATHER, 2, 2);
    public static final EntityType<WaterAnimal> SQUID = register("squid", (t, l) -> new WaterAnimal(t, l) {},
            MobCategory.WATER_CREATURE, 10, Items.INK_SAC, 1, 2);
    public static final EntityType<Mob> BAT = register("bat", (t, l) -> new Mob(t, l) {},
            MobCategory.AMBIENT, 6, null, 0, 1);
    public static final EntityType<AbstractVillager> VILLAGER = register("villager",
            (t, l) -> new AbstractVillager(t, l) {}, MobCategory.MISC, 20, null, 0, 0);
    public static final EntityType<AbstractGolem> IRON_GOLEM = register("iron_golem",
            (t, l) -> new AbstractGolem(t, l) {}, MobCategory.MISC, 100, Items.IRON_INGOT, 4, 0);
    /**
     * Minecraft can build item and experience orb entities from their types, and here those types
     * have no factory, so creating one gives null.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC, 0, null, 0, 0);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", null,
            MobCategory.MISC, 0, null, 0, 0);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 20, null, 0, 0);

    @Nullable
    private final EntityFactory<T> factory;
    private final MobCategory category;
    final float maxHealth;
    @Nullable
    final Item loot;
    final int lootCount;
    final int experience;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float maxHealth,
            @Nullable Item loot, int lootCount, int experience) {
        this.factory = factory;
        this.category = category;
        this.maxHealth = maxHealth;
        this.loot = loot;
        this.lootCount = lootCount;
        this.experience = experience;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory,
            MobCategory category, float maxHealth, @Nullable Item loot, int lootCount, int experience) {
        EntityType<T> type = new EntityType<>(factory, category, maxHealth, loot, lootCount, experience);
        // Minecraft keeps vanilla types in its built-in registry; here they go into the Forge
        // registry, which the name lookup below reads back.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** A new entity of this type in the level, not yet added; null for types that can't be summoned. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory m_20674_() { return category; }

    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Item.displayName(id, id == null ? "entity.unknown" : "entity." + id.m_135827_() + "." + id.m_135815_());
    }
}
