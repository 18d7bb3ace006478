// Stand-in for Minecraft 1.20.1's BlockItem: the item form of a block, named after it.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * Does not place its block when used on one, unlike Minecraft's BlockItem.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties props) {
        super(props);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() { return block.m_7705_(); }
}
