package bankserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The map parts of the local bank server, in place of the bank's map service: the 128x128 map
 * tiles of map/get (a plain drawing of the asked box: a grid and its corner coordinates), the
 * map pin images of map/pin, and the branch entries of a branch channel that fall in the box
 * the app asks for.
 */
final class MapPages {

    private static final int TILE = 128;

    private MapPages() {
    }

    /** map/get?w=128&h=128&l=minLon,minLat,maxLon,maxLat&s=level: one tile as PNG. */
    static void tile(HttpExchange ex) throws IOException {
        String l = query(ex, "l");
        int[] box = new int[4];
        String[] parts = l == null ? new String[0] : l.split(",");
        for (int i = 0; i < 4 && i < parts.length; i++) {
            box[i] = Integer.parseInt(parts[i].trim());
        }
        BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < TILE; y++) {
            for (int x = 0; x < TILE; x++) {
                boolean line = x % 32 == 0 || y % 32 == 0;
                img.setRGB(x, y, line ? 0xb8c4b0 : 0xeef0e4);
            }
        }
        // lat and lon of the north-west corner at the top left, of the south-east one at the
        // bottom right
        text(img, deg(box[3]), 3, 3);
        text(img, deg(box[0]), 3, 15);
        text(img, deg(box[1]), 60, TILE - 26);
        text(img, deg(box[2]), 60, TILE - 14);
        send(ex, "image/png", png(img));
    }

    /** map/pin?c=rrggbb: a 16x24 pin of one colour, its point at the bottom middle. */
    static void pin(HttpExchange ex) throws IOException {
        String c = query(ex, "c");
        int rgb = 0xff000000 | Integer.parseInt(c == null ? "d02020" : c, 16);
        BufferedImage img = new BufferedImage(16, 24, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 16; x++) {
                boolean head = (x - 8) * (x - 8) + (y - 8) * (y - 8) <= 56;
                boolean point = y > 8 && Math.abs(x - 8) * 15 <= (23 - y) * 7;
                if (head || point) {
                    img.setRGB(x, y, rgb);
                }
            }
        }
        send(ex, "image/png", png(img));
    }

    /**
     * The branch feed for a branch channel: every branch {name, description, lat, lon} (decimal
     * degrees) inside minlat..maxlat, minlong..maxlong of the request form (micro-degrees) and
     * whose name holds the query's name (querystr, the channel's parameters as a query string), as
     * the entries the app's POI parser reads, with the channel's map pins at base.
     */
    static String branches(Map<String, String> form, List<String[]> branches, String base) throws Exception {
        String name = BankServer.form(form.get("querystr")).get("name");
        long minLat = num(form.get("minlat"));
        long maxLat = num(form.get("maxlat"));
        long minLon = num(form.get("minlong"));
        long maxLon = num(form.get("maxlong"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n");
        sb.append("<current_page>1</current_page><last_page>1</last_page>\n");
        sb.append("<property><mappin term=\"branch\" type=\"active\" href=\"").append(base)
                .append("map/pin?c=d02020\" hotspot=\"8,23\"/><mappin term=\"branch\" type=\"normal\" href=\"")
                .append(base).append("map/pin?c=2050d0\" hotspot=\"8,23\"/></property>\n");
        int id = 0;
        for (String[] b : branches) {
            id++;
            long lat = Math.round(Double.parseDouble(b[2]) * 1e6);
            long lon = Math.round(Double.parseDouble(b[3]) * 1e6);
            if (lat < minLat || lat > maxLat || lon < minLon || lon > maxLon || name != null && !b[0].contains(name.trim())) {
                continue;
            }
            sb.append("<entry><id>").append(id).append("</id><title>").append(esc(b[0]))
                    .append("</title><content>").append(esc(b[1])).append("</content><point>")
                    .append(b[2]).append(',').append(b[3])
                    .append("</point><category term=\"branch\"/></entry>\n");
        }
        return sb.append("</feed>\n").toString();
    }

    private static long num(String s) {
        return s == null || s.length() == 0 ? 0 : Long.parseLong(s.trim());
    }

    private static String deg(int e6) {
        return String.format(java.util.Locale.ROOT, "%.4f", e6 / 1e6);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                if (kv.startsWith(name + "=")) {
                    return kv.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // 3x5 glyphs of "0123456789.,-", drawn 2x so the tile needs no font files
    private static final String GLYPHS = "0123456789.,-";
    private static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111", "000000000000010",
            "000000000010100", "000000111000000" };

    private static void text(BufferedImage img, String s, int x, int y) {
        for (int i = 0; i < s.length(); i++) {
            int g = GLYPHS.indexOf(s.charAt(i));
            if (g < 0) {
                continue;
            }
            for (int p = 0; p < 15; p++) {
                if (FONT[g].charAt(p) == '1') {
                    for (int d = 0; d < 4; d++) {
                        int px = x + (p % 3) * 2 + d % 2;
                        int py = y + (p / 3) * 2 + d / 2;
                        if (px < TILE && py < TILE) {
                            img.setRGB(px, py, 0x303030);
                        }
                    }
                }
            }
            x += 8;
        }
    }
}
