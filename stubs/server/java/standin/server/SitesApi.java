// Stands in for the operator's web sites the app fetches (FAQ, promotions feed), the connectivity probe, profile pictures and the payment page.
package standin.server;

import static standin.server.StandInServer.*;

import standin.server.State.*;

import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class SitesApi {
    private SitesApi() {}

    static State st() { return StandInServer.get().state(); }

    static Api build(StandInServer srv) {
        Api a = new Api()
                .on("GET ", r -> html("<html><body>ok</body></html>"))
                .on("GET my/api/provider/nowtrending/*/json/off/*/lim/*/", SitesApi::promotions)
                .on("GET */picture", r -> image(r.p(0)));
        for (String site : new String[]{"my/api/faq/", "my/api/telco/faq/", "my/api/mobile/faq/"})
            a.on("GET " + site + "category/all", SitesApi::categories).on("GET " + site + "*", SitesApi::answers)
                    .on("GET " + site + "search/keyword", SitesApi::search);
        return a.at("/");
    }

    static Object categories(Req r) {
        List<Object> list = new ArrayList<>();
        for (Faq f : st().faq) list.add(o("id", f.id, "title", f.title));
        return o("status", "success", "message", "api.success", "data", list);
    }

    static Object answers(Req r) {
        for (Faq f : st().faq) if (String.valueOf(f.id).equals(r.p(0))) return o("status", "success", "message", "api.success", "data", f.items);
        return o("status", "failed", "message", "api.faq.not.found", "data", new ArrayList<>());
    }

    static Object search(Req r) {
        String k = r.query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<Qa> list = new ArrayList<>();
        if (!k.isEmpty())
            for (Faq f : st().faq)
                for (Qa q : f.items) if (q.question.toLowerCase(Locale.ROOT).contains(k) || q.answer.toLowerCase(Locale.ROOT).contains(k)) list.add(q);
        return o("status", "success", "message", "api.success", "data", list);
    }

    static Object promotions(Req r) {
        int off = Integer.parseInt(r.p(1)), lim = Integer.parseInt(r.p(2));
        List<Object> deals = new ArrayList<>();
        List<Promo> all = st().promotions;
        for (int i = off; i < Math.min(all.size(), off + lim); i++)
            deals.add(o("title", all.get(i).title, "url", all.get(i).url, "link", all.get(i).link, "mobileicon", o("path", all.get(i).icon)));
        return o("status", "success", "deals", deals);
    }

    /** The URL of the API family the request came in on, ending in "/". */
    static String base(Req r) {
        return (r.ex instanceof HttpsExchange ? "https://" : "http://") + r.host + r.fullPath.substring(0, r.fullPath.length() - r.path.length());
    }

    /** The payment gateway's page: nothing here ever pays, so it sends the app to the failed result. */
    static Object paymentPage(Req r) {
        String ref = r.p(0);
        boolean known = st().order(ref) != null;
        for (Txn t : st().transactions) known |= ref.equals(t.referenceNumber) && "Pending payment".equals(t.status);
        if (!known) return text(404, "unknown payment " + ref);
        String next = base(r) + "payment/resultApp/failed?transId=" + ref + "&debitAuthCode=99";
        return html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"></head><body>Payment not completed.</body></html>");
    }

    static Object paymentResult(Req r) {
        return html("<html><body>Payment " + r.query.get("transId") + " was not paid.</body></html>");
    }

    /** A small PNG whose colour is derived from the name, for pictures and banners. */
    static Object image(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(name.hashCode() & 0xFFFFFF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? c.getRGB() : c.brighter().getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return bytes(200, "image/png", out.toByteArray());
    }
}
