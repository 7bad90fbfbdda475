// Stands in for the dealer-v2 API (SIM orders, self-registration, port-in, SIM replacement) and the SDK API (port-in status, ePrihatin).
package standin.server;

import static standin.server.StandInServer.*;
import static standin.server.State.DAY;

import standin.server.State.*;

import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class DealerApi {
    private final StandInServer srv;

    private DealerApi(StandInServer srv) { this.srv = srv; }

    State st() { return srv.state(); }

    static long now() { return System.currentTimeMillis(); }

    Session session(Req r) { return SelfcareApi.session(st(), r, false); }

    static Api dealer(StandInServer srv) {
        DealerApi a = new DealerApi(srv);
        return new Api()
                .on("GET selfReg/orderHistory/*", a::orderHistory).on("GET selfReg/order/paymentFail/*", a::paymentFail)
                .on("GET selfReg/subscriptionPlan", a::digitalPlans).on("GET selfReg/deliverOption/*", a::deliveryOptions)
                .on("POST selfReg/order", a::order).on("POST selfReg", a::register).on("POST selfReg/portIns", a::portIns)
                .on("GET dealer/simNumber/*", readable(a::simNumber)).on("GET selfReg/isEvvoDexSubscriber/*", a::isSubscriber)
                .on("GET selfReg/aaPromoCode/validate/*", a::promoCode).on("POST selfReg/deviceIdUpdate", a::deviceIdUpdate)
                .on("GET selfReg/simRegCount/*", a::simRegCount).on("POST selfReg/imageValidate", readable(a::imageValidate))
                .on("GET selfReg/simResubmitPortIn/*", a::resubmitPortIn).on("POST selfReg/simReplacement", a::simReplacement)
                .on("GET selfReg/preferNumber/*", a::preferNumber).on("GET dealer/preferMsisdn/*", a::preferNumber)
                .on("GET payment/*", SitesApi::paymentPage).on("GET payment/resultApp/failed", SitesApi::paymentResult)
                .at("/api/");
    }

    static Api sdk(StandInServer srv) {
        DealerApi a = new DealerApi(srv);
        return new Api()
                .on("GET app/portInStatus/*", a::portInStatus).on("GET ePrihatin/live", a::prihatinLive)
                .on("GET ePrihatin/registration/*", a::prihatinRegistration).on("POST ePrihatin/registration", a::prihatinRegister)
                .on("GET ePrihatin/eligibilityCheck/*", a::prihatinEligibility)
                .on("GET ePrihatin/termination/*", r -> a.prihatinTerminate(r, "ACTIVE", "PENDING_TERMINATE"))
                .on("GET ePrihatin/termination/revoke/*", r -> a.prihatinTerminate(r, "PENDING_TERMINATE", "ACTIVE"))
                .on("GET ePrihatin/prihatinDeviceBundle/*", a::prihatinBundles)
                .at("/api/");
    }

    // ---- SIM purchase orders ----

    Object orderHistory(Req r) {
        List<Order> list = new ArrayList<>();
        for (Order o : st().orders) if (r.p(0).equals(o.deviceId)) list.add(o);
        return ok("selfRegHistorys", list);
    }

    Object paymentFail(Req r) {
        Order o = st().order(r.p(0));
        if (o == null) throw fail("01", "api.order.not.found");
        if ("ORDER_PENDING".equals(o.statusOrder)) {
            o.statusOrder = "ORDER_FAILED";
            o.failReason = "Payment failed";
        }
        return ok();
    }

    Object digitalPlans(Req r) {
        List<Object> list = new ArrayList<>();
        for (DigitalPlan d : st().digitalPlans) list.add(o("id", d.id, "title", d.title, "price", d.price, "description", d.description));
        return ok("subscriptionPlansV2", list);
    }

    Object deliveryOptions(Req r) {
        String[] ll = r.p(0).split(",");
        Double km = null;
        try {
            String lng = ll[1].chars().filter(c -> c == '.').count() > 1 ? ll[1].substring(0, ll[1].lastIndexOf('.')) : ll[1];
            km = SelfcareApi.km(st().deliveryCentre[0], st().deliveryCentre[1], Double.parseDouble(ll[0]), Double.parseDouble(lng));
        } catch (RuntimeException ignored) {
            // no position (eSIM): only options without a range are enabled
        }
        Map<String, Object> m = ok();
        for (Delivery d : st().delivery) {
            boolean enable = d.maxKm <= 0 || km != null && km <= d.maxKm;
            m.put(d.key, o("name", d.name, "courierId", d.courierId, "price", d.price, "deliverySpeed", d.deliverySpeed, "enable", enable,
                    "disableMsg", enable ? null : "Your address is outside the delivery area."));
        }
        return m;
    }

    /** Held by an unpaid order, or by a paid one whose SIM is not registered yet. */
    boolean reserved(String number) {
        for (Order o : st().orders)
            if (number.equals(msisdn(o.blockedNumber)) && ("ORDER_PENDING".equals(o.statusOrder) || "ORDER_CONFIRMED".equals(o.statusOrder) && o.statusRegister == null))
                return true;
        return false;
    }

    Object order(Req r) {
        String name = r.s("name"), contact = r.s("contact"), courier = r.s("courierId");
        if (name == null || name.trim().isEmpty() || contact == null || contact.trim().isEmpty()) throw fail("01", "api.order.details.invalid");
        double total = 0;
        Double topup = null;
        if (r.s("topupId") != null) {
            for (TopupValue v : st().topupValues) if (v.id.equals(r.s("topupId"))) topup = v.amount;
            if (topup == null) throw fail("01", "api.topup.value.invalid");
            total += topup;
        }
        String planTitle = null;
        if (r.s("digitalPlanId") != null) {
            for (DigitalPlan d : st().digitalPlans) if (String.valueOf(d.id).equals(r.s("digitalPlanId"))) { planTitle = d.title; total += d.price; }
            if (planTitle == null) throw fail("01", "api.subscription.plan.invalid");
        }
        if (topup == null && planTitle == null && r.s("donorTelco") == null) throw fail("01", "api.order.empty");
        Delivery delivery = null;
        for (Delivery d : st().delivery) if (d.courierId.equalsIgnoreCase(String.valueOf(courier))) delivery = d;
        if (delivery == null) throw fail("01", "api.delivery.invalid");
        total += delivery.price;
        String block = msisdn(r.s("blockMsisdn"));
        if (block != null && (!st().freeNumbers.contains(block) || reserved(block))) throw fail("01", "api.invalid.blockedMsisdn");
        Order o = new Order();
        o.id = o.simOrderId = (int) ++st().seq;
        o.simOrderTransId = "T" + o.id;
        o.simOrderAmount = money(total);
        o.statusOrder = "ORDER_PENDING";
        o.createdDate = now();
        o.deviceId = r.s("deviceId");
        o.donorTelco = r.s("donorTelco");
        o.msisdn = msisdn(r.s("msisdn"));
        o.blockedNumber = block == null ? null : block.substring(1);
        o.courierId = delivery.courierId;
        o.topupAmount = topup;
        o.digitalPlanTitle = planTitle;
        o.contact = contact;
        o.email = r.s("email");
        st().orders.add(o);
        String fpx = r.s("fpxPaymentId");
        return ok("transId", o.simOrderTransId, "amount", money(total), "timestamp", now(), "isPaymentSuccess", false,
                "paymentUrl", fpx != null && !fpx.isEmpty() ? SitesApi.base(r) + "payment/" + o.simOrderTransId : null);
    }

    Object deviceIdUpdate(Req r) {
        session(r);
        Order o = st().order(String.valueOf(r.s("transId")));
        if (o == null) throw fail("01", "api.order.not.found");
        o.deviceId = r.s("deviceId");
        return ok("topupAmount", o.topupAmount, "planName", o.digitalPlanTitle, "dateCreated", o.createdDate);
    }

    // ---- self-registration ----

    Sim sim(String code) {
        for (Sim s : st().sims) if (code.equals(s.iccid) || code.equals(s.qr)) return s;
        return null;
    }

    Object simNumber(Req r) {
        Sim s = sim(r.p(0));
        if (s == null) throw fail("01", "api.sim.invalid");
        if (s.usedBy != null) throw fail("01", "api.sim.already.registered");
        return ok("simNumber", s.iccid);
    }

    Object isSubscriber(Req r) {
        session(r);
        return ok("isEvvoDexSubscriber", st().line(msisdn(r.p(0))) != null);
    }

    Object promoCode(Req r) {
        for (PromoCode p : st().promoCodes)
            if (p.code.equalsIgnoreCase(r.p(0))) return ok("portInOnly", p.portInOnly, "subKeyword", p.subKeyword, "topupAmount", p.topupAmount);
        throw fail("01", "api.promo.code.invalid");
    }

    int simCount(String idNumber) {
        int n = 0;
        for (Line l : st().numbers) {
            Account a = st().account(l.account);
            if (a != null && idNumber.equalsIgnoreCase(a.idNumber)) n++;
        }
        return n;
    }

    Object simRegCount(Req r) {
        session(r);
        int n = simCount(r.p(0));
        return ok("simRegCount", n, "canRegister", n < st().maxSimPerId);
    }

    Object imageValidate(Req r) {
        session(r);
        double confidence = Math.round(similarity(decode(r.s("idPhoto")), decode(r.s("selfie"))) * 10) / 10.0;
        String id = st().next("V");
        st().faceChecks.put(id, confidence);
        boolean valid = confidence >= 70;
        return ok("message", valid ? "api.face.match" : "api.face.mismatch", "valid", valid, "confidence", confidence, "validateId", id);
    }

    static byte[] decode(String b64) {
        try {
            return Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", ""));
        } catch (RuntimeException e) {
            throw fail("01", "api.image.invalid");
        }
    }

    /** Histogram intersection (0-100) of the two images' grey levels, or of their raw bytes when they are not images. */
    static double similarity(byte[] a, byte[] b) {
        double[] ha = histogram(a), hb = histogram(b);
        double sum = 0;
        for (int i = 0; i < ha.length; i++) sum += Math.min(ha[i], hb[i]);
        return sum * 100;
    }

    static double[] histogram(byte[] data) {
        double[] h = new double[32];
        int n = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                for (int y = 0; y < img.getHeight(); y++)
                    for (int x = 0; x < img.getWidth(); x++) {
                        int p = img.getRGB(x, y);
                        h[((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000 / 8]++;
                        n++;
                    }
            }
        } catch (Exception ignored) {
            // not an image: fall back to bytes
        }
        if (n == 0) for (byte x : data) { h[(x & 255) / 8]++; n++; }
        for (int i = 0; i < h.length; i++) h[i] /= Math.max(n, 1);
        return h;
    }

    Object register(Req r) {
        Session s = session(r);
        String idNumber = r.s("idNumber"), simCode = r.s("simNumber");
        if (idNumber == null || idNumber.trim().isEmpty() || r.s("firstName") == null) throw fail("01", "api.registration.details.invalid");
        Sim sim = simCode == null ? null : sim(simCode);
        if (sim == null) throw fail("01", "api.sim.invalid");
        if (sim.usedBy != null) throw fail("01", "api.sim.already.registered");
        if (simCount(idNumber) >= st().maxSimPerId) throw fail("01", "api.sim.registration.limit");
        Order o = r.s("transId") == null ? null : st().order(r.s("transId"));
        if (r.s("transId") != null && (o == null || !"ORDER_CONFIRMED".equals(o.statusOrder))) throw fail("01", "api.order.not.paid");
        String number = msisdn(r.s("blockedNumber"));
        if (number == null && o != null) number = msisdn(o.blockedNumber);
        if (number != null && (!st().freeNumbers.contains(number) || reserved(number) && (o == null || !number.equals(msisdn(o.blockedNumber)))))
            throw fail("01", "api.invalid.blockedMsisdn");
        if (number == null) {
            for (String f : st().freeNumbers) if (!reserved(f)) { number = f; break; }
            if (number == null) throw fail("01", "api.msisdn.unavailable");
        }
        Account a = null;
        for (Account x : st().accounts) if (idNumber.trim().equalsIgnoreCase(x.idNumber)) a = x;
        if (a == null) {
            a = new Account();
            a.id = st().next("A");
            a.idNumber = idNumber.trim();
            a.idType = r.s("idType");
            a.firstName = r.s("firstName");
            a.lastName = r.s("lastName");
            a.email = r.s("emailAddr");
            a.dob = r.s("dob");
            a.gender = r.s("gender");
            a.address = r.s("address");
            a.postCode = r.s("postCode");
            a.city = r.s("city");
            a.state = r.s("state");
            a.country = r.s("country");
            a.contact = number;
            st().accounts.add(a);
        }
        String validate = r.s("validateId");
        Double confidence = validate == null ? null : st().faceChecks.get(validate);
        boolean verified = confidence != null && confidence >= 70;
        st().freeNumbers.remove(number);
        sim.usedBy = number;
        Line l = new Line();
        l.msisdn = number;
        l.account = a.id;
        l.iccid = sim.iccid;
        l.imsi = "50219" + sim.iccid.substring(Math.max(0, sim.iccid.length() - 10));
        l.tariff = "TTVP";
        l.status = verified ? "Active" : "Pending verification";
        l.credit = o != null && o.topupAmount != null ? o.topupAmount : 0;
        l.creditExpiry = now() + 30 * DAY;
        st().numbers.add(l);
        if (o == null) {
            o = new Order();
            o.id = o.simOrderId = (int) ++st().seq;
            o.simOrderTransId = "T" + o.id;
            o.simOrderAmount = money(0);
            o.statusOrder = "ORDER_CONFIRMED";
            o.createdDate = now();
            o.deviceId = r.s("deviceId");
            o.source = "Self Registration";
            o.registerAaPromoCode = r.s("aaPromoCode");
            st().orders.add(o);
        }
        o.simRegId = (int) ++st().seq;
        o.msisdn = number;
        o.registerName = a.firstName + (a.lastName == null ? "" : " " + a.lastName);
        o.registerIdNo = a.idNumber;
        o.registerSimNumber = sim.iccid;
        o.statusRegister = verified ? "REGISTER_SUCCESS" : "REGISTER_ACKNOWLEDGE";
        if (verified) o.registerSuccessDate = now(); else o.registerPendingDate = now();
        String portIn = msisdn(r.s("msisdn"));
        if (portIn != null && r.s("donorTelco") != null) {
            addPortIn(portIn, number, r.s("donorTelco"), a.idNumber, r.s("deviceId"));
            o.statusPortIn = "PENDING";
            o.portInPendingDate = now();
            o.donorTelco = r.s("donorTelco");
        }
        sms(st(), number, "Welcome! Your number " + number + " is " + (verified ? "active." : "pending verification."));
        return ok("message", verified ? "api.registration.successful" : "api.registration.pending", "msisdn", number);
    }

    // ---- port-in and SIM replacement ----

    PortIn latestPortIn(String number) {
        PortIn last = null;
        for (PortIn p : st().portIns) if (p.portInMsisdn.equals(number)) last = p;
        return last;
    }

    void addPortIn(String portIn, String into, String telco, String idNumber, String deviceId) {
        PortIn p = new PortIn();
        p.portInMsisdn = portIn;
        p.evvodexMsisdn = into;
        p.donorTelco = telco;
        p.idNumber = idNumber;
        p.deviceId = deviceId;
        p.status = "PENDING";
        p.created = now();
        st().portIns.add(p);
    }

    Object portIns(Req r) {
        Session s = session(r);
        String idNumber = r.s("idNumber"), telco = r.s("donorTelco");
        if (telco == null || !r.json().has("portIns") || !r.json().get("portIns").isJsonArray() || r.json().getAsJsonArray("portIns").size() == 0)
            throw fail("01", "api.portin.details.invalid");
        for (Account a : st().accounts) if (a.idNumber != null && a.idNumber.equalsIgnoreCase(idNumber) && "ARMY_ID".equals(a.idType))
            throw fail("01", "api.armyId.not.allowed.simPortIn");
        List<String[]> pairs = new ArrayList<>();
        for (JsonElement e : r.json().getAsJsonArray("portIns")) {
            String into = msisdn(e.getAsJsonObject().get("evvodexMsisdn").getAsString()), from = msisdn(e.getAsJsonObject().get("portInMsisdn").getAsString());
            Line l = st().line(into);
            if (l == null || s != null && !l.account.equals(s.account)) throw fail("01", "api.msisdn.not.owned");
            PortIn last = latestPortIn(from);
            if (st().line(from) != null || last != null && !last.status.matches("REJECTED|FAILED")) throw fail("01", "MSISDN is already ported-in");
            pairs.add(new String[]{from, into});
        }
        for (String[] p : pairs) addPortIn(p[0], p[1], telco, idNumber, r.s("deviceId"));
        return ok("message", "api.portin.submitted");
    }

    Object resubmitPortIn(Req r) {
        session(r);
        for (Order o : st().orders)
            if (String.valueOf(o.id).equals(r.p(0))) {
                PortIn p = o.msisdn == null ? null : latestPortIn(o.msisdn);
                for (PortIn x : st().portIns) if (o.msisdn != null && o.msisdn.equals(x.evvodexMsisdn)) p = x;
                if (p == null || !p.status.matches("REJECTED|FAILED") || now() - p.created > 14 * DAY) throw fail("01", "api.portin.resubmit.not.allowed");
                p.status = "PENDING";
                p.created = now();
                o.statusPortIn = "PENDING";
                o.portInPendingDate = now();
                return ok("message", "api.portin.resubmitted");
            }
        throw fail("01", "api.order.not.found");
    }

    Object simReplacement(Req r) {
        session(r);
        Line l = st().line(msisdn(r.s("msisdn")));
        Account a = l == null ? null : st().account(l.account);
        if (a == null || !String.valueOf(r.s("idNumber")).trim().equalsIgnoreCase(a.idNumber)) throw fail("01", "invalid.evvodex.msisdn");
        for (Replacement x : st().replacements) if (x.msisdn.equals(l.msisdn) && "PENDING".equals(x.status)) throw fail("01", "api.sim.replacement.pending");
        Sim sim = sim(String.valueOf(r.s("simNumber")));
        if (sim == null || sim.usedBy != null) throw fail("01", "api.sim.invalid");
        Replacement x = new Replacement();
        x.msisdn = l.msisdn;
        x.idNumber = a.idNumber;
        x.simNumber = sim.iccid;
        x.time = now();
        st().replacements.add(x);
        if (Boolean.parseBoolean(r.s("isManual"))) {
            x.status = "PENDING";
            throw fail("01", "submitted.for.manual.process");
        }
        x.status = "COMPLETED";
        for (Sim old : st().sims) if (old.iccid.equals(l.iccid)) old.usedBy = "replaced";
        sim.usedBy = l.msisdn;
        l.iccid = sim.iccid;
        sms(st(), l.msisdn, "Your SIM replacement is complete. The new SIM " + sim.iccid + " is now active.");
        Map<String, Object> m = ok("message", "api.sim.replacement.successful");
        m.put("code", "200");
        return m;
    }

    Object preferNumber(Req r) {
        List<String> list = new ArrayList<>();
        for (String n : st().freeNumbers) if (n.endsWith(r.p(0)) && !reserved(n) && list.size() < 10) list.add(n.substring(1));
        if (list.isEmpty()) throw fail("01", "api.msisdn.not.available");
        return ok("desiredMSISDN", list);
    }

    // ---- SDK host ----

    void apiKey(Req r) {
        if (!st().sdkApiKeys.contains(String.valueOf(r.header("apiKey")))) throw fail(200, o("code", "401", "message", "api.apikey.invalid"));
    }

    Object portInStatus(Req r) {
        apiKey(r);
        PortIn p = latestPortIn(msisdn(r.p(0)));
        if (p == null) return o("code", "200", "statusResp", "No port-in request", "message", "No port-in request for " + msisdn(r.p(0)) + ".");
        String status = p.status.charAt(0) + p.status.substring(1).toLowerCase();
        return o("code", "200", "statusResp", status, "message", "Port-in of " + p.portInMsisdn + " from " + p.donorTelco + ": " + status + ".");
    }

    Object prihatinLive(Req r) {
        apiKey(r);
        return o("code", "200", "live", st().prihatin.live);
    }

    PrihatinReg reg(String id) {
        PrihatinReg found = null;
        for (PrihatinReg g : st().prihatin.registrations) if (id.equalsIgnoreCase(g.nric)) found = g;
        return found;
    }

    Map<String, Object> regEntity(PrihatinReg g) {
        return o("code", "200", "message", "api.success", "registration", g == null ? null : o("nric", g.nric, "msisdn", g.msisdn, "name", g.name,
                "status", g.status, "registrationDate", g.registrationDate, "terminatedDate", g.terminatedDate, "claimed", g.claimed),
                "history", g == null ? new ArrayList<>() : g.history);
    }

    Object prihatinRegistration(Req r) {
        apiKey(r);
        return regEntity(reg(r.p(0)));
    }

    /** Null when eligible, else {message, lastSP}. */
    String[] ineligible(String nric) {
        if (!st().prihatin.live) return new String[]{"Not Eligible - Activation closed", null};
        if (!st().prihatin.eligible.contains(nric)) return new String[]{"Not Eligible - Not in BSH or BPR", null};
        PrihatinReg g = reg(nric);
        if (g != null && (!"TERMINATED".equals(g.status) || now() - g.terminatedDate < 30 * DAY)) return new String[]{"Not Eligible - Registered", "Evvodex"};
        return null;
    }

    Object prihatinEligibility(Req r) {
        apiKey(r);
        String[] no = ineligible(r.p(0));
        return o("code", "200", "eligibleForRegister", no == null, "message", no == null ? "Eligible" : no[0], "lastSP", no == null ? null : no[1]);
    }

    Object prihatinRegister(Req r) {
        apiKey(r);
        String nric = String.valueOf(r.s("nric"));
        String[] no = ineligible(nric);
        if (no != null) return o("code", "400", "message", no[0]);
        Line l = st().line(msisdn(r.s("msisdn")));
        if (l == null) return o("code", "400", "message", "api.topup.msisdn.invalid");
        PrihatinReg g = new PrihatinReg();
        g.nric = nric;
        g.msisdn = l.msisdn;
        g.name = r.s("name");
        g.status = "ACTIVE";
        g.registrationDate = now();
        st().prihatin.registrations.add(g);
        return regEntity(g);
    }

    Object prihatinTerminate(Req r, String from, String to) {
        apiKey(r);
        PrihatinReg g = reg(r.p(0));
        if (g == null || !from.equals(g.status)) return o("code", "400", "message", "api.prihatin.status.invalid");
        g.status = to;
        return regEntity(g);
    }

    Object prihatinBundles(Req r) {
        apiKey(r);
        if (st().prihatin.registrations.stream().noneMatch(g -> msisdn(r.p(0)).equals(g.msisdn))) return o("code", "404", "message", "api.prihatin.not.registered");
        return o("code", "200", "tariffPlan", st().prihatin.tariffPlan, "prihatinDeviceBundleList", st().prihatin.bundles);
    }
}
