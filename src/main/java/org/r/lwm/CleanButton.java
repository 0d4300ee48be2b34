/*
 * A flat tracker-screen button. AbstractButton handles input and calls onPress, which only runs
 * the Runnable given at construction, while drawing and narration are overridden here.
 */
package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * The tracker screen's flat button: a filled rectangle, lighter when hovered, with its label centred. A click
 * runs the action.
 */
public class CleanButton extends AbstractButton {
    private final Runnable action;

    public CleanButton(int x, int y, int width, int height, Component message, Runnable action) {
        super(x, y, width, height, message);
        this.action = action;
    }

    @Override
    public void onPress() {
        action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Both fills have alpha 0xCC, so the background shows slightly through the button.
        g.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xCC444444 : 0xCC222222);
        // Treats the text as 8 pixels tall when centring it; a height of 20 puts the text 6 pixels
        // below the top.
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFF);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration falls back to the default text that AbstractButton builds from the label.
        defaultButtonNarrationText(output);
    }
}
