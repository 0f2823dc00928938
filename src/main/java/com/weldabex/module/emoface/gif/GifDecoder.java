/*
 * Decodes an entire GIF stream up front into full-canvas bitmaps, each paired with its delay, and
 * then serves them by index or as a looping sequence. read resets state, parses the header and
 * logical screen, and then readContents walks the block stream. Graphic control extensions set
 * disposal, transparency and delay for the next image. Each image is LZW-decoded into index bytes
 * by decodeLzw and drawn by renderFrame over the previous frame. saveFrameState carries each
 * finished frame forward for the next frame's disposal. Any error sets status, which ends the
 * block loop, and the frame getters only return data after read has run.
 */
package com.weldabex.module.emoface.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;


public class GifDecoder {

    public static final int STATUS_OK = 0;

    public static final int STATUS_FORMAT_ERROR = 1;

    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * Holds one of the STATUS_ constants; once it is nonzero, readContents and readFrame stop.
     */
    protected int status;
    protected InputStream in;
    protected int width;
    protected int height;
    protected boolean hasGlobalColorTable;
    protected int globalColorTableSize;
    protected int loopCount = 1;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int backgroundIndex;
    protected int backgroundColor;
    protected int lastBackgroundColor;
    protected int pixelAspect;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    protected int lastFrameX;
    protected int lastFrameY;
    protected int lastFrameWidth;
    protected int lastFrameHeight;
    protected Bitmap currentBitmap;
    protected Bitmap lastBitmap;
    protected int currentFrameIndex = 0;
    /**
     * This is the GIF limit of 4096 dictionary codes, from the 12-bit maximum code width.
     */
    protected static final int MAX_STACK_SIZE = 4096;
    /**
     * A sub-block length is one byte, so 256 bytes always hold a full sub-block.
     */
    protected byte[] block = new byte[256];
    protected int blockSize = 0;
    /**
     * The value comes from the graphic control extension, and readGraphicControl maps 0 to 1.
     * Values 2 and 3 get special handling when the next frame is rendered.
     */
    protected int disposalMethod = 0;
    protected int lastDisposalMethod = 0;
    protected boolean hasTransparency = false;
    protected int delay = 0;
    protected int transparentIndex;
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] pixelStack;
    /**
     * Holds one colour-table index per pixel of the current frame, in stored row order. The array
     * is reused across frames and only grows.
     */
    protected byte[] pixels;
    protected Vector<GifFrame> frames;
    protected int frameCount;


    public int getCurrentFrame() {
        return this.currentFrameIndex;
    }

    public void setCurrentFrame(int index) {
        this.currentFrameIndex = index;
        if (index > frames.size() - 1) {
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }


    /**
     * Returns the delay in milliseconds, or -1 for an index outside the decoded frames; it also
     * overwrites the delay field.
     */
    public int getDelay(int index) {
        this.delay = -1;
        if ((index >= 0) && (index < this.frameCount)) {
            this.delay = this.frames.elementAt(index).delay;
        }

        return this.delay;
    }

    public int getFrameCount() {
        return this.frameCount;
    }


    public Bitmap getFirstFrame() {
        return getFrame(0);
    }

    public int getLoopCount() {
        return this.loopCount;
    }

    // Composes the decoded frame pixels over the previous frame according to its disposal method.
    protected void renderFrame() {

        // Builds a full logical-screen canvas, starting from the previous frame when a disposal
        // applies. Pixels the frame does not cover keep their earlier value.
        int[] dest = new int[width * height];

        if (lastDisposalMethod > 0) {
            // Disposal 3 swaps the base for an earlier stored frame, at index frameCount - 3 once
            // three frames exist and otherwise none. frameCount already counts the current frame
            // at this point.
            if (lastDisposalMethod == 3) {

                int n = frameCount - 2;
                if (n > 0) {
                    n = n - 1;
                    lastBitmap = getFrame(n);
                } else {
                    lastBitmap = null;
                }
            }

            if (lastBitmap != null) {
                lastBitmap.getPixels(dest, 0, width, 0, 0, width, height);
                // Disposal 2 clears the previous frame's rectangle. With transparency on for the
                // current frame it clears to 0, otherwise to the stored background colour, and it
                // is clipped to the canvas on the bottom and right.
                if (lastDisposalMethod == 2) {
                    int c = 0;
                    if (!hasTransparency) {
                        c = lastBackgroundColor;
                    }

                    for (int i = 0; i < lastFrameHeight; i++) {
                        int line = i + lastFrameY;
                        if (line >= height) {
                            break;
                        }
                        int lineOffset = line * width;
                        int dx = lineOffset + lastFrameX;
                        int dlim = dx + lastFrameWidth;
                        if ((lineOffset + width) < dlim) {
                            dlim = lineOffset + width;
                        }

                        while (dx < dlim) {
                            dest[dx] = c;
                            ++dx;
                        }
                    }
                }
            }
        }


        // For an interlaced frame, the stored rows are spread over four passes: from row 0 every
        // 8, from row 4 every 8, from row 2 every 4, then from row 1 every 2. For a frame 8 rows
        // high, this gives the order 0, 4, 2, 6, 1, 3, 5, 7.
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;

            if (interlaced) {
                if (iline >= frameHeight) {
                    switch (++pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }

            line += frameY;

            if (line < height) {
                int lineStart = line * width;
                int dx = lineStart + frameX;
                int dlim = dx + frameWidth;
                // Clipping the row end to the canvas edge stops frames that extend past the right
                // border from spilling into the next line.
                if ((lineStart + width) < dlim) {
                    dlim = lineStart + width;
                }
                int sx = i * frameWidth;

                while (dx < dlim) {
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // Real colours always carry full alpha from readColorTable, so 0 appears only
                    // for the transparent index or unused table slots. Those pixels let the
                    // underlying canvas show through.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }

        this.currentBitmap = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    public Bitmap getFrame(int n) {
        Bitmap im = null;
        if ((n >= 0) && (n < frameCount)) {
            im = frames.elementAt(n).bitmap;
        }
        return im;
    }

    /**
     * Advances with wrap-around, so after the last frame it returns frame 0; this needs at least
     * one decoded frame.
     */
    public Bitmap nextFrame() {
        currentFrameIndex = currentFrameIndex + 1;
        if (currentFrameIndex > frames.size() - 1) {
            currentFrameIndex = 0;
        }
        Bitmap result = frames.elementAt(currentFrameIndex).bitmap;
        return result;
    }

    public int getCurrentDelay() {
        int result = frames.elementAt(currentFrameIndex).delay;
        return result;
    }

    /**
     * Returns the final status and closes the stream in every non-null case, even after a parse
     * error. A null stream gives STATUS_OPEN_ERROR.
     */
    public int read(InputStream inputStream) {
        reset();
        if (inputStream != null) {
            this.in = inputStream;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            status = 2;
        }
        return status;
    }

    /**
     * Checks only that the 6-byte signature begins with GIF, and it consumes those bytes from the
     * stream.
     */
    public boolean isGif(InputStream inputStream) {
        boolean result = false;
            reset();
            if (inputStream != null) {
                this.in = inputStream;
                String id = "";
                for (int i = 0; i < 6; i++) {
                    id = id + (char) readByte();
                }
                if (id.startsWith("GIF")) {
                    result = true;
                }
            }
        return result;
    }

    // Decodes the LZW-compressed image data of the current frame into color indices.
    protected void decodeLzw() {
        // npix is the frame's pixel count; every pixel gets a byte, and pixels missing from short
        // data are set to 0 at the end.
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix];
        }
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
        }

        if (suffix == null) {
            suffix = new byte[MAX_STACK_SIZE];
        }

        if (pixelStack == null) {
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }



        data_size = readByte();
        // Rejects a minimum code size of 12 or more, because 1 << 12 already fills the 4096-entry
        // dictionary. The 31 bound keeps the shift from overflowing.
        if ((data_size < 0) || ((1 << Math.min(data_size, 31)) >= MAX_STACK_SIZE) || (data_size >= 31)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // With a minimum code size of 2, clear is 4, end-of-information is 5, the first free code
        // is 6, and codes start 3 bits wide with a mask of 7.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = -1;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        for (code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        datum = bits = count = first = top = pi = bi = 0;

        for (i = 0; i < npix; ) {
            // A code is decoded only when the pixel stack is empty; otherwise the loop pops one
            // pixel per pass. One code can therefore emit many pixels over several iterations.
            if (top == 0) {
                if (bits < code_size) {

                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }

                        bi = 0;
                    }

                    // Bytes are packed least-significant first. Each byte adds 8 bits above the
                    // ones already held, until a whole code can be masked off the bottom.
                    datum = datum + ((block[bi] & 0xff) << bits);
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }


                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;


                // Stops on a code beyond the next free slot, or on end-of-information. The
                // remaining pixels are zero-filled after the loop.
                if ((code > available) || (code == end_of_information)) {

                    break;
                }

                if (code == clear) {

                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }

                // The first code after a clear is a root, so it emits its single byte and seeds
                // old_code without adding to the dictionary.
                if (old_code == -1) {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }

                in_code = code;
                // A code equal to the next free slot is not in the table yet. It decodes as the
                // previous string plus that string's first byte, so the first byte is pushed and
                // the walk continues from old_code.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }

                // Walks the prefix chain back to a root code, pushing suffix bytes. Because they
                // come out last-to-first, popping the stack restores the right order.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }

                first = ((int) suffix[code]) & 0xff;

                // Once 4096 codes exist, no entry can be added and decoding stops here.
                if (available >= MAX_STACK_SIZE) {
                    break;
                }

                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // The code width grows when the next free code no longer fits. For example, with
                // 3-bit codes, reaching 8 makes the size 4 and the mask 7 + 8 = 15; the width
                // stops at the dictionary limit.
                if (((available & code_mask) == 0) && (available < MAX_STACK_SIZE)) {
                    code_size++;
                    code_mask += available;
                }

                old_code = in_code;
            }


            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }

        for (i = pi; i < npix; i++) {
            pixels[i] = 0;
        }
    }

    protected boolean hasError() {
        return (status != STATUS_OK);
    }

    public void reset() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * At end of stream, InputStream.read returns -1, which is passed through; status changes only
     * when reading throws.
     */
    protected int readByte() {
        int result = 0;
        try {
           result = this.in.read();
        } catch (Exception e) {
            status = 1;
        }

        return result;
    }

    // Reads a data sub-block into the block buffer and returns the number of bytes read.
    protected int readBlock() {
        int n = 0;

        blockSize = readByte();
        if (blockSize > 0) {
            try {
                int count;
                while (n < blockSize) {
                    count = this.in.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /**
     * The table always has 256 entries, so any 8-bit pixel index stays in bounds. Slots past
     * ncolors remain 0 and therefore render as transparent.
     */
    protected int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count;
            while (n < nbytes) {
                count = this.in.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = 1;
        } else {
            tab = new int[256];
            int i = 0;
            int j = 0;
             while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Dispatches on the standard GIF block introducers: 0x2C image, 0x21 extension (0xF9 graphic
     * control, 0xFF application), 0x3B trailer. Stray zero bytes are skipped, and any other byte
     * is a format error.
     */
    protected void readContents() {
        boolean done = false;
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {

                case 0x2C:
                    readFrame();
                    break;

                case 0x21:
                    code = readByte();
                    switch (code) {
                        case 0xf9:
                            readGraphicControl();
                            break;

                        case 0xff:
                            // The first sub-block of an application extension is its 11-byte
                            // identifier. Only the looping extension is parsed, and others have
                            // their data skipped.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            }
                            else
                            {
                                skipBlocks();
                            }
                            break;

                        default:
                            skipBlocks();
                    }
                    break;

                case 0x3b:
                    done = true;
                    break;

                case 0x00:
                    break;

                default:
                    status = 1;
            }
        }
    }

    /**
     * Reads a fixed layout: size byte, packed flags, 2-byte delay, transparent index and
     * terminator. Disposal sits in bits 2 to 4 and transparency in bit 0.
     */
    protected void readGraphicControl() {
        readByte();

        int packed = readByte();
        disposalMethod = (packed & 0x1c) >> 2;

        if (disposalMethod == 0) {
            disposalMethod = 1;

        }
        hasTransparency = (packed & 1) != 0;
        // GIF delays are in hundredths of a second, so a stored value of 5 becomes 50 ms.
        delay = readShort() * 10;

        transparentIndex = readByte();
        readByte();
    }

    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id = id + (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = 1;

            return;
        }
        readLogicalScreen();
        // The product is computed in long so that dimensions too large for an int array are
        // rejected before renderFrame allocates width * height ints.
        if ((width <= 0) || (height <= 0) || ((long) width * height > Integer.MAX_VALUE)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        if (hasGlobalColorTable && (!hasError())) {
            globalColorTable = readColorTable(globalColorTableSize);
            if (globalColorTable != null) {
                // The background colour is looked up only when a global table was read, because
                // only that table exists at this point.
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    protected void readFrame() {

        frameX = readShort();
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        if ((frameX < 0) || (frameY < 0) || (frameWidth < 0) || (frameHeight < 0)
                || ((long) frameWidth * frameHeight > Integer.MAX_VALUE)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        int packed = readByte();
        hasLocalColorTable = ((packed & 0x80) != 0);
        interlaced = ((packed & 0x40) != 0);
        // The table size is 2 << n, giving 2 for n = 0 up to 256 for n = 7.
        localColorTableSize = 2 << (packed & 7);

        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            if (backgroundIndex == transparentIndex) {
                backgroundColor = 0;
            }
        }

        int save = 0;
        // The transparent entry is set to 0 only while this frame is drawn and restored
        // afterwards. That matters when the active table is the shared global one used by later
        // frames.
        if (hasTransparency && (activeColorTable != null)) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        if (activeColorTable == null) {
            status = 1;

        }
        if (hasError()) {
            return;
        }

        decodeLzw();
        // Consumes any sub-blocks left after decoding, through the terminator, so the next byte
        // read is a block introducer.
        skipBlocks();

        if (hasError()) {
            return;
        }

        frameCount++;
        // This bitmap is replaced by the one renderFrame creates.
        currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        renderFrame();

        frames.addElement(new GifFrame(currentBitmap, delay));

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        saveFrameState();
    }

    /**
     * Records this frame's geometry, bitmap and background for the next frame's disposal. It also
     * clears the per-frame control values, so a frame with no control extension gets disposal 0,
     * no transparency and delay 0.
     */
    protected void saveFrameState() {
        this.lastDisposalMethod = disposalMethod;
        this.lastFrameX = frameX;
        this.lastFrameY = frameY;
        this.lastFrameWidth = frameWidth;
        this.lastFrameHeight = frameHeight;
        this.lastBitmap = currentBitmap;
        this.lastBackgroundColor = backgroundColor;
        this.disposalMethod = 0;
        this.hasTransparency = false;
        this.delay = 0;
        this.localColorTable = null;
    }

    protected void readLogicalScreen() {
        width = readShort();
        height = readShort();

        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0;

        globalColorTableSize = 2 << (packed & 7);
        backgroundIndex = readByte();
        pixelAspect = readByte();
    }

    /**
     * Reads sub-blocks until the terminator. A sub-block whose first byte is 1 holds the loop
     * count as two little-endian bytes; for example, bytes 1, 0x2C and 0x01 give 300.
     */
    protected void readNetscapeExt() {
        do {
            readBlock();
            if (block[0] == 1) {
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Values are little-endian, so the bytes 0x2C and 0x01 read as 300.
     */
    protected int readShort() {
        return readByte() | (readByte() << 8);
    }

    protected void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Each frame stores its full-canvas bitmap and its delay in milliseconds.
     */
    class GifFrame {
        public Bitmap bitmap;
        public int delay;

        public GifFrame(Bitmap im, int del) {
            bitmap = im;
            delay = del;
        }
    }

}
