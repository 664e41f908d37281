// Stand-in (plain client) for Minecraft's GuiGraphics: paints into a BufferedImage with Java2D.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    private final Graphics2D g;
    private final int scale, width, height;
    private final PoseStack pose = new PoseStack();
    private Rectangle scissor;

    /** Host: paints into the image, which is scale image pixels per GUI pixel. */
    public GuiGraphics(BufferedImage image, int scale) {
        this.g = image.createGraphics();
        this.scale = scale;
        this.width = image.getWidth() / scale;
        this.height = image.getHeight() / scale;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(TEXT);
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Only one clip rectangle is kept, and disabling clears it, unlike the game's GuiGraphics,
     * which stacks nested scissor areas and intersects each one with the area enclosing it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new Rectangle(x1 * scale, y1 * scale, (x2 - x1) * scale, (y2 - y1) * scale);
    }

    public void disableScissor() {
        scissor = null;
    }

    /** The clip in image pixels, then GUI coordinates through the pose. */
    private Graphics2D ready(int argb) {
        g.setTransform(new AffineTransform());
        g.setClip(scissor);
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(pose.transform());
        g.setTransform(t);
        g.setColor(new Color(argb, true));
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        ready(argb).fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        return drawString(font, FormattedCharSequence.of(Component.literal(text)), x, y, colour);
    }

    public int drawString(Font font, Component text, int x, int y, int colour) {
        return drawString(font, FormattedCharSequence.of(text), x, y, colour);
    }

    /** With a drop shadow; each run keeps its own colour. Returns the x after the text. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour) {
        if ((colour & 0xFC000000) == 0) colour |= 0xFF000000;
        int alpha = colour & 0xFF000000;
        for (int pass = 0; pass < 2; pass++) {
            int cx = x;
            for (FormattedCharSequence.Run run : text.runs()) {
                int rgb = run.colour() != null ? run.colour() : colour & 0xFFFFFF;
                if (pass == 0) rgb = (rgb & 0xFCFCFC) >> 2;
                Graphics2D painter = ready(alpha | rgb);
                for (char c : run.text().toCharArray()) {
                    painter.drawString(String.valueOf(c), cx + 0.5f + (1 - pass), y + 7.5f + (1 - pass));
                    cx += Font.ADVANCE;
                }
            }
            if (pass == 1) return cx;
        }
        return x;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour);
    }

    /** An item is a blank placeholder square. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderTooltip(font, List.of(FormattedCharSequence.of(text)), x, y);
    }

    /** A dark box beside the mouse, kept inside the screen; the first line stands apart. */
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        int h = lines.size() * 10 - 2 + (lines.size() > 1 ? 2 : 0);
        int left = x + 12, top = y - 12;
        if (left + w + 4 > width) left = Math.max(4, x - 16 - w);
        top = Math.max(4, Math.min(top, height - h - 4));
        pose.pushPose();
        pose.transform().setToIdentity();
        fill(left - 3, top - 3, left + w + 3, top + h + 3, 0xF0100010);
        fill(left - 3, top - 3, left + w + 3, top - 2, 0xFF5000FF);
        fill(left - 3, top + h + 2, left + w + 3, top + h + 3, 0xFF28007F);
        fill(left - 3, top - 2, left - 2, top + h + 2, 0xFF3C00BF);
        fill(left + w + 2, top - 2, left + w + 3, top + h + 2, 0xFF3C00BF);
        Rectangle clip = scissor;
        scissor = null;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), left, top + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFFFF);
        }
        scissor = clip;
        pose.popPose();
    }
}
