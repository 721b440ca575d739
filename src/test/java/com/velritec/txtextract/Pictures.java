package com.velritec.txtextract;

import android.net.Uri;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Photos with known words, drawn as a camera or the gallery would hand them in. */
final class Pictures {
    private Pictures() {
    }

    /** A white page with the lines of text in large black letters, as a PNG file. */
    static Uri page(File dir, String name, String... lines) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(1000, 140 + 110 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 64));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 60, 120 + 110 * i);
        }
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }
}
