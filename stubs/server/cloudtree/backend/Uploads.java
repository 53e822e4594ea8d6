/* Stand-in for the app's backend: the Qiniu upload host (form upload to "/", and the resumable
 * mkblk/bput/mkfile calls the SDK uses for large files), checked against the upload tokens this
 * server signs, and the stored files served back by URL. */
package cloudtree.backend;

import static cloudtree.backend.BackendServer.now;
import static cloudtree.backend.BackendServer.o;

import cloudtree.backend.BackendServer.Part;
import cloudtree.backend.BackendServer.Raw;
import cloudtree.backend.BackendServer.Req;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class Uploads implements BackendServer.Calls {
    private final Store st;
    private final Map<String, ByteArrayOutputStream> mBlocks = new HashMap<String, ByteArrayOutputStream>();

    Uploads(Store st) {
        this.st = st;
    }

    public Object call(String path, Req r) throws Exception {
        boolean get = r.method.equals("GET");
        if (path.isEmpty() && !get) {
            String err = checkToken(r.s("token"));
            if (err != null) return error(401, err);
            Part f = r.file("file");
            if (f == null) return error(400, "file is empty");
            return stored(f.data, r.p.get("key"), f.filename);
        }
        String[] seg = path.split("/");
        if (!get && (seg[0].equals("mkblk") || seg[0].equals("bput") || seg[0].equals("mkfile"))) {
            String auth = r.ex.getRequestHeaders().getFirst("Authorization");
            String err = checkToken(auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : "");
            if (err != null) return error(401, err);
            if (seg[0].equals("mkfile")) {
                String key = null, fname = "";
                // Reading starts at index 2, so the file size in seg[1] is never compared with the
                // joined blocks, where Qiniu rejects a size that does not match.
                for (int i = 2; i + 1 < seg.length; i += 2) {
                    String v = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    if (seg[i].equals("key")) key = v;
                    if (seg[i].equals("fname")) fname = v;
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = mBlocks.remove(ctx.trim());
                    if (block == null) return error(701, "invalid ctx");
                    block.writeTo(all);
                }
                return stored(all.toByteArray(), key, fname);
            }
            // The block size after mkblk and the chunk offset after bput are never read, and bput
            // answers with the same ctx it was given, whereas Qiniu checks the offset and issues a
            // new ctx for each chunk.
            String ctx = seg[0].equals("mkblk") ? st.token(24, "abcdefghijklmnopqrstuvwxyz0123456789") : seg.length > 1 ? seg[1] : "";
            if (seg[0].equals("mkblk")) mBlocks.put(ctx, new ByteArrayOutputStream());
            ByteArrayOutputStream block = mBlocks.get(ctx);
            if (block == null) return error(701, "invalid ctx");
            block.write(r.body);
            CRC32 crc = new CRC32();
            crc.update(r.body);
            // The checksum is always empty here, while Qiniu returns a real value.
            return json(200, o("ctx", ctx, "checksum", "", "crc32", crc.getValue(), "offset", block.size(),
                    "host", st.base.substring(0, st.base.length() - 1), "expired_at", now() + 86400));
        }
        if (get && seg[0].equals("files") && seg.length == 2) return file(seg[1], r.i("w"));
        if (get && seg[0].equals("op") && seg.length == 2) return image(seg[1], 360, 240, seg[1].endsWith(".jpg") ? "jpg" : "png");
        return null;
    }

    private String checkToken(String token) {
        try {
            String[] t = token.split(":");
            if (t.length != 3 || !t[0].equals(st.accessKey) || !t[1].equals(AccountCalls.sign(st, t[2]))) return "bad token";
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the deadline of the put policy is read; scope, returnBody and the other policy
            // fields have no effect here.
            return policy.get("deadline").getAsLong() < now() ? "expired token" : null;
        } catch (Exception e) {
            return "bad token";
        }
    }

    /** Stores an upload and answers with the key, a hash and what the app reads (url, wt, ht, ts). */
    private Raw stored(byte[] data, String key, String filename) throws Exception {
        String name;
        if (key != null && !key.isEmpty()) {
            // Qiniu keeps '/' in keys, but here each one becomes '_', so the stored key and its
            // URL differ from the key that was sent.
            name = key.replace('/', '_');
            if (st.files.containsKey(name)) return error(614, "file exists");
            st.files.put(name, data);
        } else {
            name = st.saveFile(data, filename == null || filename.isEmpty() ? "upload.mp4" : filename);
        }
        int[] v = mp4(data);
        java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
        // This is plain URL-safe Base64 of the SHA-1, not Qiniu's etag, which puts a leading byte
        // before the digest.
        String hash = Base64.getUrlEncoder().encodeToString(sha1.digest(data));
        // These fields are sent whatever the policy's returnBody says, where Qiniu's default reply
        // carries only hash and key.
        return json(200, o("key", name, "hash", hash, "fsize", data.length, "url", st.fileUrl(name), "wt", v[0], "ht", v[1], "ts", v[2]));
    }

    private static Raw json(int status, JsonObject j) {
        return new Raw(status, "application/json", BackendServer.GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
    }

    private static Raw error(int status, String msg) {
        return json(status, o("error", msg));
    }

    private Raw file(String name, int w) throws Exception {
        byte[] data = st.files.get(name);
        if (data == null && name.endsWith(".jpg") && st.files.containsKey(name.substring(0, name.length() - 4))) {
            // A video's cover frame: a plain picture of the video's shape.
            int[] v = mp4(st.files.get(name.substring(0, name.length() - 4)));
            return image(name, 360, v[0] > 0 && v[1] > 0 ? 360 * v[1] / v[0] : 640, "jpg");
        }
        if (data == null) return new Raw(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        if (w > 0) {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src != null && src.getWidth() > w) {
                BufferedImage dst = new BufferedImage(w, Math.max(1, src.getHeight() * w / src.getWidth()), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = dst.createGraphics();
                g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
                g.dispose();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ImageIO.write(dst, "jpg", bo);
                return new Raw(200, "image/jpeg", bo.toByteArray());
            }
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                : ext.equals("gif") ? "image/gif" : ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg"
                : "application/octet-stream";
        return new Raw(200, type, data);
    }

    /** A plain one-colour picture (the operators' art, video covers), coloured by its name. */
    private static Raw image(String name, int w, int h, String format) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, format, bo);
        return new Raw(200, format.equals("jpg") ? "image/jpeg" : "image/png", bo.toByteArray());
    }

    /** Width and height of an image from its header; {0, 0} when it isn't one. */
    static int[] imageSize(byte[] data) {
        try {
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                return new int[]{reader.getWidth(0), reader.getHeight(0)};
            }
        } catch (Exception e) {
            // not an image
        }
        return new int[2];
    }

    /** Width, height (as shown, after a 90° turn) and duration in ms from an MP4's tkhd and mvhd boxes. */
    static int[] mp4(byte[] d) {
        int[] out = new int[3];
        if (d.length > 12 && new String(d, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")) boxes(d, 0, d.length, out);
        return out;
    }

    private static void boxes(byte[] d, int from, int to, int[] out) {
        int p = from;
        while (p + 8 <= to) {
            long size = u32(d, p);
            int head = 8;
            if (size == 1 && p + 16 <= to) {
                size = u32(d, p + 8) << 32 | u32(d, p + 12);
                head = 16;
            } else if (size == 0) {
                size = to - p;
            }
            if (size < head || p + size > to) return;
            String type = new String(d, p + 4, 4, StandardCharsets.ISO_8859_1);
            int body = p + head, end = (int) (p + size);
            boolean v1 = body < end && d[body] == 1;
            if (type.equals("moov") || type.equals("trak")) {
                boxes(d, body, end, out);
            } else if (type.equals("mvhd") && end - body >= 32) {
                long scale = u32(d, body + (v1 ? 20 : 12));
                long dur = v1 ? u32(d, body + 24) << 32 | u32(d, body + 28) : u32(d, body + 16);
                if (scale > 0) out[2] = (int) (dur * 1000 / scale);
            } else if (type.equals("tkhd") && out[0] == 0) {
                int m = body + (v1 ? 52 : 40);
                if (m + 44 <= end) {
                    int w = (int) (u32(d, m + 36) >> 16), h = (int) (u32(d, m + 40) >> 16);
                    boolean turned = u32(d, m) == 0;
                    out[0] = turned ? h : w;
                    out[1] = turned ? w : h;
                }
            }
            p = end;
        }
    }

    private static long u32(byte[] d, int p) {
        return (d[p] & 0xffL) << 24 | (d[p + 1] & 0xffL) << 16 | (d[p + 2] & 0xffL) << 8 | d[p + 3] & 0xffL;
    }
}
