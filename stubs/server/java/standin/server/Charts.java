// Stands in for Google's chart service (chart.googleapis.com) as the referral QR screen calls it: a PNG of the QR code of chl.
// Its URL holds a raw "|" (chld=H|1), which the JDK server refuses before any handler, so it reads the request line itself
// on its own address (stubs/server/hosts gives chart.googleapis.com 127.0.0.2).
package standin.server;

import static standin.server.StandInServer.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

final class Charts {
    private Charts() {}

    /** Serves 127.0.0.2:443 over TLS, one connection at a time, until the socket is closed. */
    static ServerSocket listen(SSLContext ssl) throws Exception {
        ServerSocket server = ssl.getServerSocketFactory().createServerSocket(443, 0, InetAddress.getByName("127.0.0.2"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    answer(s);
                } catch (Exception e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "standin-charts");
        t.setDaemon(true);
        t.start();
        return server;
    }

    /** Reads the request line and headers as sent and writes one answer, then the connection closes. */
    static void answer(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] line = in.readLine().split(" ");
        for (String h = "-"; h != null && !h.isEmpty(); h = in.readLine()) { }
        Res res;
        try {
            res = qr(line[1]);
        } catch (Exception e) {
            e.printStackTrace();
            res = text(500, String.valueOf(e));
        }
        System.out.println("[standin] " + line[0] + " chart.googleapis.com" + line[1] + " -> " + res.status);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 " + res.status + " \r\nContent-Type: " + res.type + "\r\nContent-Length: " + res.body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    /** GET /chart?cht=qr&chld=LEVEL|MARGIN&chs=WxH&chl=TEXT: the QR code of the text, at that size, level and margin (in modules). */
    static Res qr(String target) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
            int i = kv.indexOf('=');
            q.put(Req.dec(kv.substring(0, i)), Req.dec(kv.substring(i + 1)));
        }
        if (!target.startsWith("/chart?") || !"qr".equals(q.get("cht"))) return text(404, "not found");
        String[] chld = q.get("chld").split("\\|"), chs = q.get("chs").split("x");
        BitMatrix m = new QRCodeWriter().encode(q.get("chl"), BarcodeFormat.QR_CODE, Integer.parseInt(chs[0]), Integer.parseInt(chs[1]),
                Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(chld[0]), EncodeHintType.MARGIN, Integer.parseInt(chld[1])));
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return bytes(200, "image/png", out.toByteArray());
    }
}
