// Stand-in for Minecraft's Item: by default a use on a block or in the air passes.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /**
     * Ignores the properties, unlike Minecraft, which keeps them.
     */
    public Item(Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.getKey(this);
        return "item." + id.namespace() + "." + id.path();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public static class Properties {
        /**
         * Ignores the size, unlike Minecraft, which sets the item's maximum stack size.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }
    }
}
