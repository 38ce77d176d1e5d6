// Stand-in for Minecraft's GUI drawing (Minecraft can't be had here): draws into a plain image and a list of what was drawn.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final List<String> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Matrix3x2f shapePose;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        canvas = image.createGraphics();
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
        canvas.setColor(new Color(0xFF1E2A30));
        canvas.fillRect(0, 0, width, height);
    }

    public BufferedImage image() {
        return image;
    }

    public List<String> drawn() {
        return drawn;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Lists a drawn piece at the GUI position that the pose puts (x, y) at. */
    public void note(String kind, float x, float y, String what) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        if (scissors.peek() != null && !scissors.peek().contains(at.x, at.y)) {
            return;
        }
        drawn.add(kind + " " + Math.round(at.x) + "," + Math.round(at.y) + " " + what);
    }

    private Graphics2D canvas(int color) {
        canvas.setTransform(new AffineTransform());
        canvas.setClip(scissors.peek());
        canvas.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        canvas.setComposite(AlphaComposite.SrcOver);
        canvas.setColor(new Color(color, true));
        return canvas;
    }

    /** Fills under a moved pose (such as a turned arrow) are listed once, as a shape at the pose's origin. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (!pose.equals(new Matrix3x2f()) && !pose.equals(shapePose)) {
            shapePose = new Matrix3x2f(pose);
            note("shape", 0, 0, "turned " + Math.round(Math.toDegrees(Math.atan2(pose.m01(), pose.m00()))));
        }
        paint(x1, y1, x2, y2, color);
    }

    private void paint(int x1, int y1, int x2, int y2, int color) {
        canvas(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        Graphics2D graphics = canvas(top);
        graphics.setPaint(new GradientPaint(x1, y1, new Color(top, true), x1, y2, new Color(bottom, true)));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillPolygon(Polygon polygon, int color) {
        canvas(color).fillPolygon(polygon);
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color) {
        note("text", x, y, text);
        paintText(text, x, y, color);
    }

    /** Draws text into the image without listing it. */
    public void paintText(String text, int x, int y, int color) {
        canvas(color).drawString(text, x, y + 8);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && font.width(line + " " + word) > width) {
                text(font, line.toString(), x, y, color);
                y += 9;
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        text(font, line.toString(), x, y, color);
    }

    /** Items are drawn as a 16x16 tile in a colour of their own. */
    public void item(ItemStack stack, int x, int y) {
        note("item", x, y, stack.getItem().id().path() + " x" + stack.getCount());
        paint(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().id().hashCode() & 0xFFFFFF);
    }

    public void face(String name, int x, int y, int size) {
        note("face", x, y, name);
        paint(x, y, x + size, y + size, 0xFF000000 | name.hashCode() & 0xFFFFFF);
    }

    /**
     * Draws the texture region u..u+regionWidth of a textureWidth-wide texture, loaded from
     * assets/NAMESPACE/PATH, scaled to width x height.
     */
    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        note("icon", x, y, texture + " " + width + "x" + height + " from " + Math.round(u) + "," + Math.round(v) + " "
                + regionWidth + "x" + regionHeight + " of " + textureWidth + "x" + textureHeight);
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader()
                .getResourceAsStream("assets/" + texture.namespace() + "/" + texture.path())) {
            BufferedImage source = ImageIO.read(in);
            float scaleX = source.getWidth() / (float) textureWidth;
            float scaleY = source.getHeight() / (float) textureHeight;
            canvas(-1).drawImage(source, x, y, x + width, y + height, Math.round(u * scaleX), Math.round(v * scaleY),
                    Math.round((u + regionWidth) * scaleX), Math.round((v + regionHeight) * scaleY), null);
        } catch (IOException | RuntimeException exception) {
            // A missing or unreadable texture becomes a plain magenta fill here, whereas the game
            // draws its magenta-and-black missing-texture pattern.
            fill(x, y, x + width, y + height, 0xFFFF00FF);
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // The rectangle is pushed as given, not cut to the scissor already on the stack, whereas
        // the game intersects a new scissor with the one enclosing it.
        scissors.push(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    public void disableScissor() {
        scissors.pop();
    }
}
