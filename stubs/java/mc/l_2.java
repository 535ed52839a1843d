/*
 * Parses a movie from bytes with decode. It chooses the reader from the first two bytes: "PK"
 * selects the zip reader, and anything else is inflated and then read as protobuf. Zip entries are
 * keyed by base name only, and movie.binary takes precedence over movie.spec when both are
 * present. The nested Proto reader walks one message within a byte range, reading varints,
 * little-endian fixed32 floats and length-prefixed sub-messages, and skips unknown fields by their
 * wire type. After parsing, decode throws IOException unless the frame count, width and height are
 * all positive.
 */
package mc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the SVGA player's SVGAVideoEntity under its obfuscated name mc.l_2 (not served): a
 * parsed SVGA movie. Both file formats are read: 1.x (a zip holding movie.spec JSON or
 * movie.binary, and the images) and 2.x (zlib-deflated protobuf MovieEntity). Kept: view box, fps,
 * frame count, the bitmap images, and for each bitmap sprite its alpha, layout and transform per
 * frame. Vector shapes and audio are not read.
 */
public class l_2 {
    public static final class Frame {
        public float alpha;
        public final RectF layout = new RectF();
        public final Matrix transform = new Matrix();
    }

    public static final class Sprite {
        public String imageKey;
        public final List<Frame> frames = new ArrayList<>();
    }

    public float width;
    public float height;
    public int fps = 20;
    public int frames;
    public final Map<String, Bitmap> images = new HashMap<>();
    public final List<Sprite> sprites = new ArrayList<>();

    public static l_2 decode(byte[] data) throws IOException {
        l_2 entity = new l_2();
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            entity.readZip(data);
        } else {
            entity.readProto(inflate(data));
        }
        if (entity.frames <= 0 || entity.width <= 0 || entity.height <= 0) {
            throw new IOException("not an SVGA movie");
        }
        return entity;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException("not an SVGA 2.x file", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    // ---- 1.x: zip ----

    private void readZip(byte[] data) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && !entry.getName().contains("../")) {
                    String name = entry.getName();
                    files.put(name.substring(name.lastIndexOf('/') + 1), readAll(zip));
                }
            }
        }
        if (files.containsKey("movie.binary")) {
            readProto(files.get("movie.binary"));
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                putImage(f.getKey().replace(".png", ""), f.getValue());
            }
            return;
        }
        byte[] spec = files.get("movie.spec");
        if (spec == null) {
            throw new IOException("SVGA zip without movie.spec");
        }
        try {
            JSONObject root = new JSONObject(new String(spec, StandardCharsets.UTF_8));
            JSONObject movie = root.getJSONObject("movie");
            JSONObject viewBox = movie.getJSONObject("viewBox");
            width = (float) viewBox.getDouble("width");
            height = (float) viewBox.getDouble("height");
            fps = movie.optInt("fps", 20);
            frames = movie.optInt("frames", 0);
            JSONObject imageNames = root.optJSONObject("images");
            if (imageNames != null) {
                for (Iterator<String> it = imageNames.keys(); it.hasNext(); ) {
                    String key = it.next();
                    byte[] png = files.get(imageNames.getString(key) + ".png");
                    if (png == null) {
                        png = files.get(key + ".png");
                    }
                    if (png != null) {
                        putImage(key, png);
                    }
                }
            }
            JSONArray spriteArray = root.optJSONArray("sprites");
            for (int i = 0; spriteArray != null && i < spriteArray.length(); i++) {
                JSONObject s = spriteArray.getJSONObject(i);
                Sprite sprite = new Sprite();
                sprite.imageKey = s.optString("imageKey", null);
                JSONArray frameArray = s.optJSONArray("frames");
                for (int j = 0; frameArray != null && j < frameArray.length(); j++) {
                    JSONObject fo = frameArray.getJSONObject(j);
                    Frame frame = new Frame();
                    frame.alpha = (float) fo.optDouble("alpha", 0);
                    JSONObject layout = fo.optJSONObject("layout");
                    if (layout != null) {
                        float x = (float) layout.optDouble("x", 0);
                        float y = (float) layout.optDouble("y", 0);
                        frame.layout.set(x, y, x + (float) layout.optDouble("width", 0),
                                y + (float) layout.optDouble("height", 0));
                    }
                    JSONObject t = fo.optJSONObject("transform");
                    if (t != null) {
                        setTransform(frame.transform, (float) t.optDouble("a", 1), (float) t.optDouble("b", 0),
                                (float) t.optDouble("c", 0), (float) t.optDouble("d", 1),
                                (float) t.optDouble("tx", 0), (float) t.optDouble("ty", 0));
                    }
                    sprite.frames.add(frame);
                }
                sprites.add(sprite);
            }
        } catch (JSONException e) {
            throw new IOException("unreadable movie.spec", e);
        }
    }

    private void putImage(String key, byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            images.put(key, bitmap);
        }
    }

    private static void setTransform(Matrix m, float a, float b, float c, float d, float tx, float ty) {
        m.setValues(new float[]{a, c, tx, b, d, ty, 0, 0, 1});
    }

    // ---- 2.x: protobuf MovieEntity ----

    /** Minimal protobuf reader over one message. */
    private static final class Proto {
        final byte[] buf;
        int pos;
        final int end;
        int tag;

        Proto(byte[] buf, int pos, int end) {
            this.buf = buf;
            this.pos = pos;
            this.end = end;
        }

        boolean next() throws IOException {
            if (pos >= end) {
                return false;
            }
            tag = (int) varint();
            return true;
        }

        int field() {
            return tag >>> 3;
        }

        int wire() {
            return tag & 7;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = buf[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("bad varint");
        }

        float fixed32Float() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated fixed32");
            }
            int bits = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        Proto sub() throws IOException {
            int len = (int) varint();
            if (len < 0 || pos + len > end) {
                throw new IOException("truncated message");
            }
            Proto p = new Proto(buf, pos, pos + len);
            pos += len;
            return p;
        }

        byte[] bytes() throws IOException {
            Proto p = sub();
            byte[] out = new byte[p.end - p.pos];
            System.arraycopy(buf, p.pos, out, 0, out.length);
            return out;
        }

        void skip() throws IOException {
            switch (wire()) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    sub();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unsupported wire type " + wire());
            }
        }

        float floatField() throws IOException {
            if (wire() == 5) {
                return fixed32Float();
            }
            skip();
            return 0;
        }
    }

    private void readProto(byte[] data) throws IOException {
        Proto movie = new Proto(data, 0, data.length);
        while (movie.next()) {
            switch (movie.field()) {
                case 2: {
                    Proto params = movie.sub();
                    while (params.next()) {
                        switch (params.field()) {
                            case 1: width = params.floatField(); break;
                            case 2: height = params.floatField(); break;
                            case 3: fps = (int) params.varint(); break;
                            case 4: frames = (int) params.varint(); break;
                            default: params.skip(); break;
                        }
                    }
                    break;
                }
                case 3: {
                    Proto entry = movie.sub();
                    String key = null;
                    byte[] value = null;
                    while (entry.next()) {
                        if (entry.field() == 1) {
                            key = new String(entry.bytes(), StandardCharsets.UTF_8);
                        } else if (entry.field() == 2) {
                            value = entry.bytes();
                        } else {
                            entry.skip();
                        }
                    }
                    if (key != null && value != null) {
                        putImage(key, value);
                    }
                    break;
                }
                case 4:
                    sprites.add(readSprite(movie.sub()));
                    break;
                default:
                    movie.skip();
                    break;
            }
        }
    }

    private static Sprite readSprite(Proto p) throws IOException {
        Sprite sprite = new Sprite();
        while (p.next()) {
            if (p.field() == 1) {
                sprite.imageKey = new String(p.bytes(), StandardCharsets.UTF_8);
            } else if (p.field() == 2) {
                sprite.frames.add(readFrame(p.sub()));
            } else {
                p.skip();
            }
        }
        return sprite;
    }

    private static Frame readFrame(Proto p) throws IOException {
        Frame frame = new Frame();
        while (p.next()) {
            switch (p.field()) {
                case 1:
                    frame.alpha = p.floatField();
                    break;
                case 2: {
                    Proto l = p.sub();
                    float x = 0, y = 0, w = 0, h = 0;
                    while (l.next()) {
                        switch (l.field()) {
                            case 1: x = l.floatField(); break;
                            case 2: y = l.floatField(); break;
                            case 3: w = l.floatField(); break;
                            case 4: h = l.floatField(); break;
                            default: l.skip(); break;
                        }
                    }
                    frame.layout.set(x, y, x + w, y + h);
                    break;
                }
                case 3: {
                    Proto t = p.sub();
                    float a = 1, b = 0, c = 0, d = 1, tx = 0, ty = 0;
                    while (t.next()) {
                        switch (t.field()) {
                            case 1: a = t.floatField(); break;
                            case 2: b = t.floatField(); break;
                            case 3: c = t.floatField(); break;
                            case 4: d = t.floatField(); break;
                            case 5: tx = t.floatField(); break;
                            case 6: ty = t.floatField(); break;
                            default: t.skip(); break;
                        }
                    }
                    setTransform(frame.transform, a, b, c, d, tx, ty);
                    break;
                }
                default:
                    p.skip();
                    break;
            }
        }
        return frame;
    }
}
