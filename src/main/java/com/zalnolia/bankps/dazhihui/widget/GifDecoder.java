package com.zalnolia.bankps.dazhihui.widget;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF (87a/89a) decoder for {@link GifView}: LZW image data, global and local colour tables,
 * transparency, interlacing, disposal and per-frame delays. Each frame is composed onto the full
 * logical screen as a bitmap; nextBitmap steps through them in a loop. Data that ends early keeps
 * the frames decoded so far; data that is no GIF gives no frame (getImage returns null).
 */
public class GifDecoder {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int width;
    private int height;
    private int current;
    private byte[] data;
    private int pos;

    public void read(InputStream in) {
        frames.clear();
        delays.clear();
        current = 0;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            data = out.toByteArray();
            pos = 0;
            decode();
        } catch (IOException e) {
            // ends early: the frames read so far stay
        }
        data = null;
    }

    /** The frame now showing, or null when nothing was decoded. */
    public Bitmap getImage() {
        return frames.isEmpty() ? null : frames.get(current);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** How long the frame now showing stays, in milliseconds. */
    public int getDelay() {
        return frames.isEmpty() ? 0 : delays.get(current);
    }

    /** Steps to the next frame (after the last comes the first) and returns it. */
    public Bitmap nextBitmap() {
        if (frames.isEmpty()) {
            return null;
        }
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    private void decode() throws IOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return;
        }
        pos = 6;
        width = u16();
        height = u16();
        int flags = u8();
        pos += 2; // background colour index, aspect ratio
        int[] globalTable = (flags & 0x80) != 0 ? colourTable(2 << (flags & 7)) : null;
        int[] canvas = new int[width * height];
        int delay = 0;
        int transparent = -1;
        int dispose = 0;
        for (int block = u8(); block == 0x21 || block == 0x2C; block = u8()) {
            if (block == 0x21) {
                if (u8() == 0xF9) { // graphic control extension
                    u8();
                    int f = u8();
                    dispose = (f >> 2) & 7;
                    delay = u16() * 10;
                    int index = u8();
                    transparent = (f & 1) != 0 ? index : -1;
                }
                skipBlocks();
                continue;
            }
            int ix = u16();
            int iy = u16();
            int iw = u16();
            int ih = u16();
            int f = u8();
            int[] table = (f & 0x80) != 0 ? colourTable(2 << (f & 7)) : globalTable;
            int[] rows = new int[ih];
            int r = 0;
            if ((f & 0x40) != 0) { // interlaced: rows 0,8,.. then 4,8,.. then 2,4,.. then 1,2,..
                for (int[] pass : new int[][] {{0, 8}, {4, 8}, {2, 4}, {1, 2}}) {
                    for (int y = pass[0]; y < ih; y += pass[1]) {
                        rows[r++] = y;
                    }
                }
            } else {
                for (; r < ih; r++) {
                    rows[r] = r;
                }
            }
            byte[] pixels = lzw(iw * ih);
            int[] previous = dispose == 3 ? canvas.clone() : null;
            for (int i = 0; i < ih; i++) {
                int y = iy + rows[i];
                for (int x = 0; x < iw && y < height; x++) {
                    int index = pixels[i * iw + x] & 0xFF;
                    if (index != transparent && table != null && index < table.length && ix + x < width) {
                        canvas[y * width + ix + x] = table[index];
                    }
                }
            }
            frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
            // browsers show frames without a delay for 100 ms
            delays.add(delay > 0 ? delay : 100);
            if (dispose == 2) { // back to background: the frame's area becomes transparent
                for (int y = iy; y < Math.min(iy + ih, height); y++) {
                    for (int x = ix; x < Math.min(ix + iw, width); x++) {
                        canvas[y * width + x] = 0;
                    }
                }
            } else if (dispose == 3) {
                canvas = previous;
            }
            delay = 0;
            transparent = -1;
            dispose = 0;
        }
    }

    /** Decodes one image's LZW data into count colour indices. */
    private byte[] lzw(int count) throws IOException {
        int minSize = u8();
        int clear = 1 << minSize;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear && i < 4096; i++) {
            suffix[i] = (byte) i;
        }
        byte[] out = new byte[count];
        int size = minSize + 1;
        int next = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0;
        int bitCount = 0;
        int blockLeft = 0;
        int n = 0;
        while (n < count) {
            while (bitCount < size) {
                if (blockLeft == 0) {
                    blockLeft = u8();
                    if (blockLeft == 0) { // data ends before all pixels: the rest stay index 0
                        return out;
                    }
                }
                bits |= u8() << bitCount;
                bitCount += 8;
                blockLeft--;
            }
            int code = bits & ((1 << size) - 1);
            bits >>>= size;
            bitCount -= size;
            if (code == clear) {
                size = minSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (old == -1) {
                out[n++] = suffix[code];
                old = code;
                first = suffix[code] & 0xFF;
                continue;
            }
            int in = code;
            int sp = 0;
            if (code >= next) { // the code being defined: old's string plus its first index
                stack[sp++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[sp++] = (byte) first;
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << size) && size < 12) {
                    size++;
                }
            }
            old = in;
            while (sp > 0 && n < count) {
                out[n++] = stack[--sp];
            }
        }
        pos += blockLeft;
        skipBlocks();
        return out;
    }

    private int[] colourTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xFF000000 | u8() << 16 | u8() << 8 | u8();
        }
        return table;
    }

    private void skipBlocks() throws IOException {
        for (int n = u8(); n > 0; n = u8()) {
            pos += n;
        }
    }

    private int u16() throws IOException {
        return u8() | u8() << 8;
    }

    private int u8() throws IOException {
        if (pos >= data.length) {
            throw new EOFException();
        }
        return data[pos++] & 0xFF;
    }
}
