import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    private Font font;
    public int color;
    private int lineHeight;

    private static char[][] lines;
    private static int lineCount;

    public TextRenderer(Font font, int color, int style) {
        this.font = Font.getDefaultFont();
        this.color = 16711680;
        lineHeight = this.font.getHeight() + 2;
        this.font.getBaselinePosition();
    }

    private static int charToGlyphIndex(char ch) {
        int index;
        return (index = Sprite.binarySearch(null, ch, -1, -1)) >= 0 ? ((int[]) null)[index] : 0;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final int stringWidth(String text) {
        int length = text.length();
        if (this.font != null) {
            return this.font.substringWidth(text, 0, length);
        } else {
            int width = 0;
            if (text != null) {
                for(int i = 0; i < length; ++i) {
                    width += this.charWidth(text.charAt(i));
                }
            }

            return width;
        }
    }

    private int charWidth(char ch) {
        int index;
        if (this.font != null) {
            return this.font.charWidth(ch);
        } else if (ch == '\u0001') {
            return 0;
        } else if (ch == '\u0002') {
            return 1;
        } else {
            int width = 0;
            if ((index = charToGlyphIndex(ch)) > 0) {
                width = ((byte[]) null)[index - 1];
            } else {
                if (index < 0) {
                    width = ((byte[]) null)[-1 - index];
                }

            }
            return width;
        }
    }

    private int charsWidth(char[] chars, int offset, int length) {
        int width = 0;
        int end = offset + length;

        for(; offset < end; ++offset) {
            width += this.charWidth(chars[offset]);
        }

        return width;
    }

    public final int measureChars(char[] chars) {
        return this.charsWidth(chars, 0, chars.length);
    }

    public final void drawString(Graphics g, String text, int x, int y, int width, int height, int flags, int anchor) {
        char[] chars = text.toCharArray();

        for(int i = 0; i < chars.length; ++i) {
            char upper;
            if ((upper = Character.toUpperCase(chars[i])) != '?') {
                chars[i] = upper;
            }
        }

        this.drawChars(g, chars, 0, text.length(), x, y, 0, 0, 240, 320, anchor);
    }

    public final void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int anchor) {
        try {
            if (this.font != null) {
                g.setFont(this.font);
                g.setColor(this.color);
                if ((anchor & 1) != 0) {
                    x -= this.charsWidth(chars, offset, length) / 2;
                }

                if ((anchor & 8) != 0) {
                    x -= this.charsWidth(chars, offset, length);
                }

                if ((anchor & 32) != 0) {
                    y -= this.lineHeight;
                }

                if ((anchor & 2) != 0) {
                    y -= (this.lineHeight >> 1) - 1;
                }

                g.drawChars(chars, offset, length, x, y, 20);
            } else {
                System.out.println(new String(chars));
                if ((anchor & 1) != 0) {
                    x -= this.charsWidth(chars, offset, length) / 2;
                }

                if ((anchor & 8) != 0) {
                    x -= this.charsWidth(chars, offset, length);
                }

                if ((anchor & 32) != 0) {
                    y -= this.lineHeight;
                }

                if ((anchor & 2) != 0) {
                    y -= (this.lineHeight >> 1) - 1;
                }

                int end = offset + length;

                for(; offset < end; ++offset) {
                    if (chars[offset] != '\u0001') {
                        if (chars[offset] == '\u0002') {
                            ++x;
                        } else {
                            int glyph;
                            if ((glyph = charToGlyphIndex(chars[offset])) > 0) {
                                --glyph;
                                int glyphWidth = ((byte[]) null)[glyph];
                                int glyphHeight = ((byte[]) null)[glyph];
                                int offsetX = ((byte[]) null)[glyph];
                                int offsetY = ((byte[]) null)[glyph];
                                int advance = ((byte[]) null)[glyph];
                                int glyphX = x + offsetX;
                                int glyphY = y + offsetY;
                                int visibleX = Math.max(glyphX, clipX);
                                int visibleY = Math.max(glyphY, clipY);
                                int visibleWidth = (clipWidth < 0 ? glyphX + glyphWidth : Math.min(glyphX + glyphWidth, clipX + clipWidth)) - visibleX;
                                int visibleHeight = (clipHeight < 0 ? glyphY + glyphHeight : Math.min(glyphY + glyphHeight, clipY + clipHeight)) - visibleY;
                                if (visibleWidth > 0 && visibleHeight > 0) {
                                    g.setClip(visibleX, visibleY, visibleWidth, visibleHeight);
                                    g.drawChar(chars[offset], x + offsetX - ((short[]) null)[glyph], y + offsetY - ((short[]) null)[glyph], anchor);
                                }

                                x += advance;
                            } else {
                                if (glyph < 0) {
                                    x += ((byte[]) null)[-1 - glyph];
                                }
                            }
                        }
                    }
                }

                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        } catch (Exception e) {
        }
    }

    final void drawWrapped(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        height -= 10;
        if (text == null) {
            return;
        }
        int pos = 0;
        int lineWidth = 0;
        int lineStart = 0;
        int breakPos = 0;
        int length = text.length();
        StringBuffer starts = new StringBuffer(200);
        StringBuffer lengths = new StringBuffer(200);
        StringBuffer widths = new StringBuffer(200);

        char[] chars = text.toCharArray();

        while (pos < length) {
            char ch;
            switch(ch = chars[pos]) {
            case '\n':
                starts.append((char)lineStart);
                lengths.append((char)(pos - lineStart));
                widths.append((char)lineWidth);
                lineWidth = 0;
                ++pos;
                breakPos = pos;
                lineStart = pos;
                continue;
            case '\u000b':
            case '\f':
                if (lineWidth == 0) {
                    ++pos;
                    continue;
                }
                // falls through
            case ' ':
                breakPos = pos;
                break;
            default:
                break;
            }
            int previousWidth = lineWidth;
            // Wrap lines at 206 pixels
            if ((lineWidth += this.charWidth(ch)) >= 206) {
                starts.append((char)lineStart);
                widths.append((char)previousWidth);
                if (lineStart == breakPos) {
                    lengths.append((char)(pos - lineStart));
                    breakPos = pos;
                    lineWidth = this.charWidth(ch);
                } else {
                    lengths.append((char)(breakPos - lineStart));
                    if (chars[breakPos] == ' ') {
                        ++breakPos;
                    }

                    lineWidth = this.charsWidth(chars, breakPos, pos + 1 - breakPos);
                }

                lineStart = breakPos;
            }
            ++pos;
        }

        if (length - lineStart > 0) {
            starts.append((char)lineStart);
            lengths.append((char)(length - lineStart));
            widths.append((char)this.charsWidth(chars, lineStart, length - lineStart));
        }

        lines = new char[][]{chars, starts.toString().toCharArray(), lengths.toString().toCharArray(), widths.toString().toCharArray()};
        lineCount = Math.min(lines[1].length, height / (lineHeight + 5));
        if (lines == null) {
            return;
        }

        int lineY = y + 5;
        for (int line = 0; line < lineCount; ++line) {
            drawChars(g, lines[0], lines[1][line], lines[2][line], x, lineY + 1, 0, 0, 240, 320, anchor);
            lineY += lineHeight + 5;
        }
    }

    static {
        char[] accentedChars = new char[]{'č', 'Č', 'ž', 'Ž', 'ů', 'Ů', 'ř', 'Ř', 'é', 'É', 'à', 'À', 'ó', 'Ó', 'ç', 'Ç', 'ã', 'Ã', 'á', 'Á', 'ú', 'Ú', 'í', 'Í', 'ñ', 'Ñ', 'â', 'Â', 'ê', 'Ê', 'î', 'Í', 'ô', 'Ô', 'û', 'Û', 'ö', 'Ö', 'è', 'È', 'ò', 'Ò', 'ü', 'Ü', 'ä', 'Ä', 'õ', 'Õ', 'ù', 'Ù', 'ì', 'Ì'};
    }
}
