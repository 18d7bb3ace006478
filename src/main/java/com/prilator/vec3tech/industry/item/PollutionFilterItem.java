/*
 * Declares the item type with no behaviour beyond Item; it is configured entirely by the
 * properties passed in.
 */
package com.prilator.vec3tech.industry.item;

import net.minecraft.world.item.Item;

/** A clean pollution filter: the only item the scrubber takes in. */
public class PollutionFilterItem extends Item {

    public PollutionFilterItem(Properties props) {
        super(props);
    }
}
