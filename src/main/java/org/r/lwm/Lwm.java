/*
 * Registers the mod's content through deferred registers: one TV block with its block item and
 * block entity type, three further items, and a creative tab listing them. Each entry is built by
 * a supplier that runs only during registration. That lets entries refer to others: the block item
 * and the block entity type need the block, and the tab needs the items. The constructor attaches
 * every register to the mod event bus, and a nested client-only subscriber binds the TV block
 * entity to its renderer.
 */
package org.r.lwm;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Lwm.MODID)
public class Lwm {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "lwm";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredBlock<TvBlock> TV_BLOCK = BLOCKS.register("tv", () ->
            new TvBlock(BlockBehaviour.Properties.of().strength(1.5f)));

    /**
     * TV_BLOCK.get() is called only when this supplier runs during registration, after the block
     * register has created the block.
     */
    public static final DeferredItem<BlockItem> TV_BLOCK_ITEM = ITEMS.register("tv", () ->
            new BlockItem(TV_BLOCK.get(), new Item.Properties()));

    public static final DeferredItem<WeatherRadarItem> MOBILE_RADAR = ITEMS.register("weather", () ->
            new WeatherRadarItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> ROTATE_STICK = ITEMS.register("rotate_stick", () ->
            new RotateStickItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<RemoteItem> TV_REMOTE = ITEMS.register("tv_remote", () ->
            new RemoteItem(new Item.Properties().stacksTo(1)));

    /**
     * The type accepts only TV_BLOCK as its valid block; build is given null for its data-fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TvBlockEntity>> TV_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("tv", () -> BlockEntityType.Builder.of(
                    TvBlockEntity::new, TV_BLOCK.get()).build(null));

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LWM_TAB = CREATIVE_MODE_TABS.register("lwm_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.lwm_tab"))
            .icon(() -> new ItemStack(MOBILE_RADAR.get()))
            .displayItems((parameters, output) -> {
                output.accept(MOBILE_RADAR.get());
                output.accept(TV_BLOCK_ITEM.get());
                output.accept(ROTATE_STICK.get());
                output.accept(TV_REMOTE.get());
            }).build());

    /**
     * Each register must be attached to the mod bus here; one left out would never have its
     * entries created.
     */
    public Lwm(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Runs only on the client (Dist.CLIENT) and links every TV block entity to
            // TvBlockEntityRenderer.
            event.registerBlockEntityRenderer(TV_BLOCK_ENTITY.get(), TvBlockEntityRenderer::new);
        }
    }
}
