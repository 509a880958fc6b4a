/*
 * Draws text from a single image strip that holds equal-width glyphs side by side. loadFont builds
 * an instance, and its constructor splits the strip into charset columns and measures a baseline
 * row. drawString passes the text to drawChars, which applies the anchor and then draws each
 * character through drawChar. drawChar clips to one glyph cell and shifts the strip so the right
 * column shows through. Style flags fixed at construction add slant, bold and underline, and the
 * caller's clip is saved and restored around each string.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private int styleFlags;
    private int baseline;
    private int glyphHeight;
    private int glyphWidth;
    public Image glyphImage;
    /**
     * Glyph count in the strip; it also picks the character mapping in drawChar, where 26 maps 'A'
     * to column 0 and 128 gives each char code its own column.
     */
    public int charset;

    /**
     * Any failure to load the image becomes an IllegalArgumentException naming the path.
     */
    public static BitmapFont loadFont(String path, int size, int styleFlags, int charset) {
        Image image;
        try {
            image = Image.createImage(path);
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException(new StringBuffer().append("Could not locate font: ").append(path).append(" : ").append(ex).toString());
        }
        return new BitmapFont(image, styleFlags, size, charset);
    }

    private BitmapFont(Image glyphImage, int styleFlags, int size, int charset) {
        this.glyphImage = glyphImage;
        this.styleFlags = styleFlags;
        this.charset = charset;
        try {
            glyphHeight = this.glyphImage.getHeight();
            // Integer division: a 260-pixel strip with charset 26 gives 10-pixel glyphs. A charset
            // of zero throws ArithmeticException, which the catch turns into an
            // IllegalArgumentException.
            glyphWidth = this.glyphImage.getWidth() / charset;
            // Runs after glyphHeight is set, because the scan range depends on it.
            baseline = measureBaseline();
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException(new StringBuffer().append("Specified font is invalid: ").append(ex).toString());
        }
    }

    // Picks the row in the lower half of the glyph strip with the most non-background pixels.
    private int measureBaseline() {
        int best = glyphHeight;
        int width = glyphImage.getWidth();
        int bestCount = 0;
        int[] row = new int[width];
        // The top-left pixel of the strip is taken as the background colour.
        glyphImage.getRGB(row, 0, 1, 0, 0, 1, 1);
        int bg = row[0];
        // Only the lower half is scanned; with height 16 that is rows 8 to 15. The strict
        // comparison keeps the first of equally full rows, and if no row differs from the
        // background the result stays glyphHeight.
        for (int y = glyphHeight / 2; y < glyphHeight; y++) {
            int count = 0;
            glyphImage.getRGB(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (row[x] != bg) {
                    count++;
                }
            }
            if (count > bestCount) {
                bestCount = count;
                best = y;
            }
        }
        return best;
    }

    private int scaledWidth(int count) {
        return count * glyphWidth;
    }

    private void drawChars(Graphics graphics, char[] chars, int offset, int length, int x, int y, int anchor) {
        int savedX;
        int widthOffset;
        // RIGHT is checked before HCENTER, so a mask with both acts as RIGHT, and with neither x
        // is the left edge. Example: 5 chars of width 10 centred at x = 100 start at x = 75.
        if ((anchor & Graphics.RIGHT) != 0) {
            savedX = x;
            widthOffset = scaledWidth(length);
            x = savedX - widthOffset;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            savedX = x;
            widthOffset = scaledWidth(length) / 2;
            x = savedX - widthOffset;
        }
        int savedY;
        int heightOffset;
        // BOTTOM wins over VCENTER; any other vertical flag leaves y as the top edge.
        if ((anchor & Graphics.BOTTOM) != 0) {
            savedY = y;
            heightOffset = glyphHeight;
            y = savedY - heightOffset;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            savedY = y;
            heightOffset = glyphHeight / 2;
            y = savedY - heightOffset;
        }
        // drawChar replaces the clip for each glyph, so the caller's clip is saved here and
        // restored after the loop.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        for (int index = 0; index < length; index++) {
            // TOP|LEFT, since x and y already include the anchor offset.
            drawChar(graphics, chars[offset + index], x, y, Graphics.TOP | Graphics.LEFT);
            x += glyphWidth;
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // Style flags: 1 = bold, 2 = slanted, 4 = underline.
    private void drawChar(Graphics graphics, char ch, int x, int y, int anchor) {
        // Slant: the top half is clipped and drawn one pixel right of the bottom half, giving a
        // two-step lean.
        if ((styleFlags & 2) != 0) {
            graphics.setClip(x + 1, y, glyphWidth, glyphHeight / 2);
            if (charset == 26) {
                // Shifting the strip left by glyph index times width lines that glyph up with the
                // clip cell. With width 10, 'C' is index 2, so the strip is drawn at x - 20.
                // Charsets other than 26 and 128 draw no glyph.
                graphics.drawImage(glyphImage, x - glyphWidth * (ch - 65) + 1, y, anchor);
                graphics.setClip(x, y + glyphHeight / 2, glyphWidth, glyphHeight / 2);
                graphics.drawImage(glyphImage, x - glyphWidth * (ch - 65), y, anchor);
            }
            if (charset == 128) {
                graphics.drawImage(glyphImage, x - glyphWidth * (ch - 0) + 1, y, anchor);
                graphics.setClip(x, y + glyphHeight / 2, glyphWidth, glyphHeight / 2);
                graphics.drawImage(glyphImage, x - glyphWidth * (ch - 0), y, anchor);
            }
            if ((styleFlags & 1) != 0) {
                graphics.setClip(x + 1, y, glyphWidth, glyphHeight / 2);
                if (charset == 26) {
                    graphics.drawImage(glyphImage, x - glyphWidth * (ch - 65) + 2, y, anchor);
                    graphics.setClip(x, y + glyphHeight / 2, glyphWidth, glyphHeight / 2);
                    graphics.drawImage(glyphImage, x - glyphWidth * (ch - 65) + 1, y, anchor);
                }
                if (charset == 128) {
                    graphics.drawImage(glyphImage, x - glyphWidth * (ch - 0) + 2, y, anchor);
                    graphics.setClip(x, y + glyphHeight / 2, glyphWidth, glyphHeight / 2);
                    graphics.drawImage(glyphImage, x - glyphWidth * (ch - 0) + 1, y, anchor);
                }
            }
        } else {
            graphics.setClip(x, y, glyphWidth, glyphHeight);
            if (charset == 26) {
                graphics.drawImage(glyphImage, x - glyphWidth * (ch - 65), y, anchor);
            }
            if (charset == 128) {
                graphics.drawImage(glyphImage, x - glyphWidth * (ch - 0), y, anchor);
            }
            // Bold draws the same glyph again one pixel to the right, inside the same clip.
            if ((styleFlags & 1) != 0) {
                if (charset == 26) {
                    graphics.drawImage(glyphImage, x - glyphWidth * (ch - 65) + 1, y, anchor);
                }
                if (charset == 128) {
                    graphics.drawImage(glyphImage, x - glyphWidth * (ch - 0) + 1, y, anchor);
                }
            }
        }
        if ((styleFlags & 4) != 0) {
            // The underline sits two pixels below the measured baseline and spans one glyph width.
            graphics.drawLine(x, y + baseline + 2, x + glyphWidth, y + baseline + 2);
        }
    }

    public final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        drawChars(graphics, text.toCharArray(), 0, text.length(), x, y, anchor);
    }
}
