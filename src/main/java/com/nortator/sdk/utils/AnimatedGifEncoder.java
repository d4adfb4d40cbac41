/*
 * Writes an animated GIF89a stream frame by frame. Calls must go in this order: start, then
 * setRepeat and setDelay, then addFrame for each frame, then finish. The header and the loop
 * extension are written by the first addFrame, so a repeat value set after that is never written,
 * while the delay is read again for each frame. Each frame is reduced to its own 256-entry palette
 * by a weighted median cut, and its indices are LZW-compressed into 255-byte sub-blocks.
 */
package com.nortator.sdk.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GIF89a 动图写出: start, setRepeat/setDelay, 每帧 addFrame, 最后 finish。
 * 每帧自带 256 色调色板(颜色不超过 256 种时原样使用, 否则中位切分), 像素用 LZW 压缩。
 * 画布大小取第一帧的宽高。
 */
public class AnimatedGifEncoder {

    /**
     * Null before start and after finish; in that state addFrame and finish return false.
     */
    private OutputStream out;
    private int repeat = -1;     // -1 不循环, 0 无限循环, n 循环 n 次
    private int delay = 0;       // 帧间隔, 百分之一秒
    private boolean headerWritten = false;

    public void start(OutputStream os) {
        out = os;
        headerWritten = false;
    }

    public void setRepeat(int count) {
        repeat = count;
    }

    /** 帧间隔, 毫秒 */
    public void setDelay(int ms) {
        // Rounds milliseconds to GIF hundredths of a second. For example, 2000 ms gives 200 and 14
        // ms gives 1. Only frames added afterwards use the new value.
        delay = Math.round(ms / 10.0f);
    }

    public boolean addFrame(Bitmap image) {
        if (out == null || image == null) {
            return false;
        }
        try {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = new int[w * h];
            image.getPixels(pixels, 0, w, 0, 0, w, h);
            if (!headerWritten) {
                // The canvas takes the first frame's size. A later frame of a different size is
                // still written at 0,0 with its own size.
                writeHeader(w, h);
                headerWritten = true;
            }
            int[] palette = new int[256];
            byte[] indexed = quantize(pixels, palette);
            // 图形控制扩展: 不透明, 帧间隔
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            // Transparent index 0, which is unused because the packed byte leaves transparency
            // off, followed by the 0 block terminator.
            out.write(new byte[]{0, 0});
            // 图像描述: 左上角 0,0, 带 256 色局部调色板
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // 0x87 sets the local color table flag with size field 7, meaning 2^(7+1) = 256 RGB
            // entries. That is why all 256 slots are written, and slots the frame does not use
            // stay 0.
            out.write(0x87);
            for (int c : palette) {
                out.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Cleared even when the write fails, so nothing can be appended to a finished or
            // broken stream until start is called again.
            out = null;
        }
    }

    private void writeHeader(int w, int h) throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(w);
        writeShort(h);
        out.write(new byte[]{0, 0, 0}); // 无全局调色板
        // The loop extension is written only when repeat >= 0, so the default of -1 gives a GIF
        // that plays once.
        if (repeat >= 0) {
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1});
            writeShort(repeat);
            out.write(0);
        }
    }

    /**
     * Writes a little-endian 16-bit value. For example, 300 is written as 0x2C then 0x01.
     */
    private void writeShort(int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /** 像素 -> 调色板下标; palette 填入 RGB */
    private static byte[] quantize(int[] pixels, int[] palette) {
        // Alpha is dropped, so colors[] holds each distinct RGB value once, with its pixel count
        // as its weight.
        Map<Integer, Integer> counts = new HashMap<>();
        for (int p : pixels) {
            counts.merge(p & 0xFFFFFF, 1, Integer::sum);
        }
        int n = counts.size();
        int[] colors = new int[n];
        int[] weights = new int[n];
        int i = 0;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            colors[i] = e.getKey();
            weights[i++] = e.getValue();
        }
        // 中位切分: 反复把跨度最大的颜色盒沿最宽的通道在像素数中位处一分为二
        List<int[]> boxes = new ArrayList<>();      // {起, 止(不含)}, 指向 colors 的区间
        boxes.add(new int[]{0, n});
        // Boxes only ever hold distinct colors. With 256 or fewer distinct colors, the break below
        // ends the loop once every box holds one color, so the palette is exact.
        while (boxes.size() < 256) {
            int best = -1, bestRange = 0, bestShift = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                // Shifts 0, 8 and 16 look at blue, green and red. The box and channel with the
                // widest min-to-max spread win, and on a tie the first one found is kept.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int min = 255, max = 0;
                    for (int k = box[0]; k < box[1]; k++) {
                        int v = (colors[k] >> shift) & 0xFF;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    if (max - min > bestRange) {
                        best = b;
                        bestRange = max - min;
                        bestShift = shift;
                    }
                }
            }
            if (best < 0) {
                break; // 每个盒子只剩一种颜色
            }
            int[] box = boxes.get(best);
            sortByChannel(colors, weights, box[0], box[1], bestShift);
            long total = 0;
            for (int k = box[0]; k < box[1]; k++) {
                total += weights[k];
            }
            long acc = 0;
            // The cut falls where the cumulative weight first reaches half the box total. The loop
            // stops one short of the end, so both halves stay non-empty. For example, sorted
            // weights 1, 1, 5 give acc 1 and then 2, so cut = 2 and the box splits into {1,1} and
            // {5}.
            int cut = box[0] + 1;
            for (int k = box[0]; k < box[1] - 1; k++) {
                acc += weights[k];
                cut = k + 1;
                if (acc * 2 >= total) {
                    break;
                }
            }
            // The left half replaces the old box in place and the right half is appended. Box
            // indices therefore never move, and each index becomes that box's palette slot.
            boxes.set(best, new int[]{box[0], cut});
            boxes.add(new int[]{cut, box[1]});
        }
        Map<Integer, Integer> indexOf = new HashMap<>();
        for (int b = 0; b < boxes.size(); b++) {
            int[] box = boxes.get(b);
            long r = 0, g = 0, bl = 0, total = 0;
            for (int k = box[0]; k < box[1]; k++) {
                long wgt = weights[k];
                r += ((colors[k] >> 16) & 0xFF) * wgt;
                g += ((colors[k] >> 8) & 0xFF) * wgt;
                bl += (colors[k] & 0xFF) * wgt;
                total += wgt;
                indexOf.put(colors[k], b);
            }
            // The palette entry is the pixel-weighted mean of the box's colors, so a box with one
            // color gives exactly that color.
            palette[b] = (int) ((r / total) << 16 | (g / total) << 8 | (bl / total));
        }
        byte[] indexed = new byte[pixels.length];
        for (int k = 0; k < pixels.length; k++) {
            // The cast fits because there are at most 256 boxes. Every pixel's color was counted,
            // so it always has an index.
            indexed[k] = (byte) (int) indexOf.get(pixels[k] & 0xFFFFFF);
        }
        return indexed;
    }

    private static void sortByChannel(int[] colors, int[] weights, int from, int to, int shift) {
        long[] keyed = new long[to - from];
        for (int k = from; k < to; k++) {
            // 高位放通道值用于排序, 低位放原下标
            keyed[k - from] = ((long) ((colors[k] >> shift) & 0xFF) << 32) | (k - from);
        }
        // The channel value sits in the high bits and the local index in the low 32 bits, so the
        // sort orders by channel and keeps the original order among equal values.
        Arrays.sort(keyed);
        int[] c = Arrays.copyOfRange(colors, from, to);
        int[] w = Arrays.copyOfRange(weights, from, to);
        for (int k = 0; k < keyed.length; k++) {
            int src = (int) keyed[k];
            // Colors and weights are moved together, so each weight stays with its color.
            colors[from + k] = c[src];
            weights[from + k] = w[src];
        }
    }

    // LZW 输出状态
    private int bitBuffer;
    private int bitCount;
    /**
     * One GIF data sub-block; its single length byte caps it at 255 bytes.
     */
    private final byte[] block = new byte[255];
    private int blockLen;

    /** 8 位下标的 GIF LZW: 清除码 256, 结束码 257, 码长 9 到 12 位 */
    private void writeLzw(byte[] indexed) throws IOException {
        // Codes 0 to 255 are the literal indices and 256 and 257 are control codes, so new table
        // entries start at 258.
        final int clear = 256, end = 257;
        out.write(8);
        // Reset for each frame, because each frame's image data is a separate LZW stream.
        bitBuffer = 0;
        bitCount = 0;
        blockLen = 0;
        Map<Integer, Integer> table = new HashMap<>();
        int next = end + 1;
        int size = 9;
        writeCode(clear, size);
        int prefix = indexed.length > 0 ? indexed[0] & 0xFF : 0;
        for (int k = 1; k < indexed.length; k++) {
            int c = indexed[k] & 0xFF;
            int key = (prefix << 8) | c;
            Integer code = table.get(key);
            // While prefix plus c is already in the table, the match is extended and nothing is
            // emitted.
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, size);
            if (next < 4096) {
                table.put(key, next++);
                // 解码端晚一步建表, 所以码表超过当前码长能表示的范围后才加宽
                if (next > (1 << size) && size < 12) {
                    // For example, at width 9, assigning code 511 leaves next at 512 and the width
                    // stays 9. Assigning 512 makes next 513, and the following codes are written
                    // with 10 bits.
                    size++;
                }
            } else {
                // The table is full at 4096 entries. A clear code, written at the current width,
                // makes encoder and decoder both start over at 9 bits.
                writeCode(clear, size);
                table.clear();
                next = end + 1;
                size = 9;
            }
            prefix = c;
        }
        if (indexed.length > 0) {
            // Emits the last pending string. Empty input writes only the clear and end codes.
            writeCode(prefix, size);
        }
        writeCode(end, size);
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xFF);
        }
        flushBlock();
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first. With at most 7 pending bits and codes of
        // at most 12 bits, the buffer never goes past 19 bits.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockLen++] = (byte) b;
        if (blockLen == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLen > 0) {
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }
}
