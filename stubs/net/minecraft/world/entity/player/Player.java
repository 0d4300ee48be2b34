// Stand-in for Minecraft's player: where it stands, the world it is in, what it holds, whether it sneaks.
// It prints each message it is shown and each sound it hears, and keeps them in order.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    public final List<String> messages = new ArrayList<>();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final BlockPos position;
    private Level level;
    private boolean shiftKeyDown;

    public Player(Level level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos blockPosition() { return position; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public void displayClientMessage(Component message, boolean actionBar) {
        show(message.getString());
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        show("sound " + sound.location());
    }

    private void show(String text) {
        messages.add(text);
        System.out.println("  [player] " + text);
    }
}
