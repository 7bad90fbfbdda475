// Stands in for the operator's self-care API (selfcare-app, selfcare-dev and office hosts): sign-in, balance, plans, top-up, transfer, profile.
package standin.server;

import static standin.server.StandInServer.*;
import static standin.server.State.DAY;

import standin.server.State.*;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class SelfcareApi {
    static final SecureRandom RANDOM = new SecureRandom();
    private final StandInServer srv;

    private SelfcareApi(StandInServer srv) { this.srv = srv; }

    static Api build(StandInServer srv) {
        SelfcareApi a = new SelfcareApi(srv);
        return new Api()
                .on("POST loginImsi", a::loginImsi).on("POST login", a::login).on("POST loginFacebook", a::loginFacebook)
                .on("POST reqPin", a::reqPin).on("POST confirmPin", a::confirmPin).on("GET getMsisdnByIccid/*", a::byIccid)
                .on("POST updateDeviceId", a::updateDeviceId).on("POST setting", a::setting).on("GET setting", a::setting)
                .on("GET push", a::push).on("POST pushSet", a::push)
                .on("POST forgotUserName", r -> a.forgot(r, false)).on("POST forgotPassword", r -> a.forgot(r, true))
                .on("POST resetPasswordByMsisdn", a::resetPassword).on("POST changePassword", a::changePassword)
                .on("GET versionCheck/android/*", a::versionCheck)
                .on("GET msisdn", a::msisdns).on("GET balance/*", a::legacyBalance).on("GET v3/balance/*", a::balance)
                .on("GET v3/plan/*", a::plans).on("GET raya/result/*", a::raya)
                .on("GET v3/subscriptionPlan/*", readable(a::catalogue)).on("GET v3/roamingCountry", readable(a::roamingCountries)).on("GET fortuneWheel", a::fortuneWheel)
                .on("POST v3/subscription", a::subscribe).on("POST v3/subscriptionAddOn", a::subscribe)
                .on("GET subscriptionDigitalPlan", a::digitalPlans).on("POST subscriptionDigitalPlan", a::digitalSubscribe)
                .on("GET v3/session", a::sessions).on("DELETE v3/session", a::removeSessions)
                .on("GET v3/changeMsisdn/*/*", a::changeMsisdn)
                .on("GET profile/*", a::profile).on("POST profileUpdate", a::profileUpdate)
                .on("GET linkedFacebook", a::linkedFacebook).on("POST facebook/link", a::linkFacebook).on("POST facebook/unlink", a::unlinkFacebook)
                .on("GET myDealer/canBeRefer", a::canBeRefer).on("POST myDealer/refer", a::referDealer)
                .on("GET buddy", a::buddies).on("POST buddyAdd", a::addBuddy).on("GET buddyDel/*", a::removeBuddy)
                .on("GET freeSMSBalance", a::freeSmsBalance).on("POST sendFreeSMS", a::sendFreeSms)
                .on("POST email", a::email).on("POST findTune", a::findTune)
                .on("POST getThreshold", a::threshold).on("POST setThreshold", a::threshold)
                .on("GET transactionHistory", a::history)
                .on("GET topupValues", r -> a.topupValues(a.st().topupValues)).on("GET v3/topupValues", r -> a.topupValues(a.st().topupValues))
                .on("GET v3/cashTopupValues", r -> a.topupValues(a.st().cashTopupValues))
                .on("POST topup", a::topup).on("POST topupWithPin", a::topupWithPin).on("POST topupWithCash", a::topupWithCash)
                .on("GET pendingCashTopup", readable(a::pendingCash)).on("POST creditTransfer", a::creditTransfer)
                .on("GET reward/*", a::rewards).on("GET reward/redemption/*/*", a::redeem)
                .on("POST bigshot/lookup", a::bigshotLookup).on("GET bigshot/reqPin/*", a::bigshotPin).on("POST bigshot/convert", a::bigshotConvert)
                .on("GET v3/tokens", a::cards).on("DELETE v3/tokens", a::removeCard).on("POST v3/tokens", readable(a::addCard))
                .on("GET payment/*", SitesApi::paymentPage).on("GET payment/resultApp/failed", SitesApi::paymentResult)
                .on("GET img/*", r -> SitesApi.image(r.p(0)));
    }

    State st() { return srv.state(); }

    static long now() { return System.currentTimeMillis(); }

    // ---- sessions and ownership ----

    /** The caller's session; an absent or unknown Session header answers code 99. */
    Session session(Req r, boolean required) { return session(st(), r, required); }

    static Session session(State st, Req r, boolean required) {
        String t = r.header("Session");
        if (t == null || t.isEmpty()) {
            if (required) throw fail("99", "api.session.invalid");
            return null;
        }
        for (Session s : st.sessions) if (s.token.equals(t)) { s.lastActiveTime = now(); return s; }
        throw fail("99", "api.session.invalid");
    }

    Session session(Req r) { return session(r, true); }

    Account acc(Session s) { return st().account(s.account); }

    Line own(Session s, String number) {
        // no number given (the widget before one is chosen): the session's own number
        Line l = st().line(msisdn("".equals(number) ? s.msisdn : number));
        if (l == null || !l.account.equals(s.account)) throw fail("01", "api.msisdn.not.owned");
        return l;
    }

    Line anyLine(String number) {
        Line l = st().line(msisdn(number));
        if (l == null) throw fail("01", "api.topup.msisdn.invalid");
        return l;
    }

    Res signIn(Account a, Line l, String deviceId, String deviceModel) {
        st().sessions.removeIf(s -> s.account.equals(a.id) && deviceId != null && deviceId.equals(s.deviceId));
        Session s = new Session();
        s.token = UUID.randomUUID().toString();
        s.account = a.id;
        s.msisdn = l != null ? l.msisdn : st().linesOf(a.id).isEmpty() ? null : st().linesOf(a.id).get(0).msisdn;
        s.deviceId = deviceId;
        s.deviceModel = deviceModel;
        s.lastActiveTime = now();
        st().sessions.add(s);
        return res(ok("message", "api.login.successful", "pushFlag", a.pushFlag, "userFirstName", a.firstName, "email", a.email,
                "contactNumber", a.contact, "msisdn", s.msisdn)).header("Session", s.token);
    }

    String pin(String key, String number, int digits) {
        Pin p = new Pin();
        p.msisdn = number;
        p.pin = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
        p.expires = now() + 5 * 60_000;
        st().pins.put(key, p);
        return p.pin;
    }

    Pin takePin(String key, String pin) {
        Pin p = st().pins.get(key);
        if (p == null || pin == null || !p.pin.equals(pin.trim())) throw fail("01", "api.pin.invalid");
        st().pins.remove(key);
        if (p.expires < now()) throw fail("01", "api.pin.expired");
        return p;
    }

    // ---- sign-in ----

    Object loginImsi(Req r) {
        for (Line l : st().numbers)
            if (l.imsi != null && l.imsi.equals(r.s("imsi"))) return signIn(st().account(l.account), l, r.s("deviceId"), r.s("deviceModel"));
        throw fail("01", "api.login.imsi.invalid");
    }

    Object login(Req r) {
        String u = r.s("username");
        for (Account a : st().accounts)
            if (u != null && (u.equalsIgnoreCase(a.username) || u.equalsIgnoreCase(a.email)) && a.password != null && a.password.equals(r.s("password")))
                return signIn(a, null, r.s("deviceId"), r.s("deviceModel"));
        throw fail("01", "api.login.invalid");
    }

    Object loginFacebook(Req r) {
        String id = r.s("facebookId"), token = r.s("facebookToken");
        if (token == null || token.isEmpty()) throw fail("01", "api.facebook.token.invalid");
        for (Account a : st().accounts)
            for (Fb f : a.facebook) if (f.facebookId.equals(id)) return signIn(a, null, r.s("deviceId"), r.s("deviceModel"));
        throw fail("01", "api.facebook.not.linked");
    }

    Object reqPin(Req r) {
        Line l = anyLine(r.s("msisdn"));
        sms(st(), l.msisdn, "Your login PIN is " + pin(String.valueOf(r.s("deviceId")), l.msisdn, 4) + ". It expires in 5 minutes.");
        return ok("message", "api.pin.sent");
    }

    Object confirmPin(Req r) {
        Pin p = takePin(String.valueOf(r.s("deviceId")), r.s("pin"));
        Line l = st().line(p.msisdn);
        return signIn(st().account(l.account), l, r.s("deviceId"), r.s("deviceModel"));
    }

    Object byIccid(Req r) {
        for (Line l : st().numbers) if (r.p(0).equals(l.iccid)) return ok("msisdn", l.msisdn);
        throw fail("01", "api.iccid.not.registered");
    }

    Object updateDeviceId(Req r) {
        Session s = session(r);
        if (r.s("deviceId") != null) s.deviceId = r.s("deviceId");
        return ok();
    }

    Object setting(Req r) {
        Account a = acc(session(r));
        if (r.method.equals("POST")) {
            if (r.s("lang") != null) a.lang = r.s("lang");
            if (r.s("push") != null) a.pushFlag = r.s("push");
        }
        return ok("lang", a.lang, "push", a.pushFlag);
    }

    Object push(Req r) {
        Account a = acc(session(r));
        if (r.method.equals("POST")) a.pushFlag = String.valueOf(Boolean.parseBoolean(r.s("status")));
        return ok("status", a.pushFlag);
    }

    Object forgot(Req r, boolean password) {
        String id = r.s("idNumber");
        Line l = st().line(msisdn(r.s("msisdn")));
        Account a = l == null ? null : st().account(l.account);
        if (a == null || id == null || !id.trim().equalsIgnoreCase(a.idNumber) || !String.valueOf(r.s("idType")).equalsIgnoreCase(a.idType))
            throw fail("01", "api.forgot.details.mismatch");
        if (!password) {
            sms(st(), l.msisdn, "Your self-care username is " + a.username);
            return ok("message", "api.forgot.username.sent");
        }
        a.password = newPassword();
        sms(st(), l.msisdn, "Your new self-care password is " + a.password);
        return ok("message", "api.forgot.password.sent");
    }

    static String newPassword() { return String.valueOf(100000 + RANDOM.nextInt(900000)); }

    Object resetPassword(Req r) {
        Line l = anyLine(r.s("msisdn"));
        Account a = st().account(l.account);
        a.password = newPassword();
        sms(st(), l.msisdn, "Evvodex: your new password is " + a.password);
        return ok("message", "api.password.reset.sent");
    }

    Object changePassword(Req r) {
        Account a = acc(session(r));
        if (!String.valueOf(r.s("oldPasswd")).equals(a.password)) throw fail("01", "api.invalid.oldPassword");
        String n = r.s("newPasswd");
        if (n == null || n.trim().isEmpty()) throw fail("01", "api.invalid.newPassword");
        a.password = n;
        return ok("message", "api.password.changed");
    }

    Object versionCheck(Req r) {
        String[] have = r.p(0).split("\\."), min = st().minAppVersion.split("\\.");
        for (int i = 0; i < Math.max(have.length, min.length); i++) {
            int h = i < have.length ? Integer.parseInt(have[i]) : 0, m = i < min.length ? Integer.parseInt(min[i]) : 0;
            if (h != m) {
                if (h < m) throw fail("01", "api.version.too.old");
                break;
            }
        }
        return ok();
    }

    // ---- account, balance and plans ----

    Object msisdns(Req r) {
        List<String> list = new ArrayList<>();
        List<Object> infos = new ArrayList<>();
        for (Line l : st().linesOf(session(r).account)) {
            list.add(l.msisdn);
            infos.add(o("msisdn", l.msisdn, "tariffPlanName", l.tariff));
        }
        return ok("msisdn", list, "mSISDNInfos", infos);
    }

    Object legacyBalance(Req r) {
        Line l = own(session(r), r.p(0));
        return ok("balance", money(l.credit), "bigPoint", String.valueOf(l.bigPoint), "planName", l.tariff,
                "expireDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(l.creditExpiry)), "yearlyValidity", l.yearlyValidityDays > 0);
    }

    Object balance(Req r) {
        Session s = session(r);
        Line l = own(s, r.p(0));
        Account a = acc(s);
        return ok("accountId", a.id, "accountStatus", l.status, "creditBalance", l.credit, "creditExpiry", l.creditExpiry,
                "graceExpiry", l.creditExpiry + 30 * DAY, "bigPoint", String.valueOf(l.bigPoint), "countryCode", l.countryCode,
                "countryName", l.countryName, "isTraveller", l.traveller, "isPayPerUse", l.plans.isEmpty(),
                "yearlyValidityDays", l.yearlyValidityDays, "yearlyValidityPrice", st().yearlyValidityPrice,
                "basicInternetPriceDesc", st().basicInternetPriceDesc, "basicInternetPrice", st().basicInternetPrice,
                "supportBasicInternet", !"TTCUNV".equalsIgnoreCase(l.tariff), "isRaya2019Active", rayaWeek() > 0,
                "fortune", o("fortuneEnable", st().plans.stream().anyMatch(p -> p.hasSpin > 0), "fortuneSpin", l.fortuneSpin, "fortuneTitle", "Wheel of Fortune",
                        "fortuneSuccessEn", "You earned %d spin(s)", "fortuneSuccessMy", "Anda dapat %d putaran", "fortuneSuccessZh", "You earned %d spin(s)", "fortuneSuccessId", "Anda dapat %d putaran"),
                "referral", o("canRefer", a.referralCode != null, "referalCode", a.referralCode, "referralCount", a.referralCount),
                "preRegData", o("isPreRegSim", false), "annoucements", new ArrayList<>(), "myReferrals", new ArrayList<>(), "showMGM", false);
    }

    Object plans(Req r) {
        Line l = own(session(r), r.p(0));
        List<Object> local = new ArrayList<>(), roaming = new ArrayList<>(), traveller = new ArrayList<>(), boosters = new ArrayList<>();
        for (Sub sub : l.plans) {
            Plan p = st().plan(sub.id);
            if (p == null || sub.expiry < now()) continue;
            String c = p.category.toUpperCase();
            (c.equals("ROAMING") ? roaming : c.equals("TRAVELLER") ? traveller : local).add(planEntity(l, sub, p));
        }
        for (AddOn ad : st().addOns)
            if (ad.booster) boosters.add(addOnEntity(ad, findAddOn(l, ad.id)));
        return ok("localPlans", local, "roamingPlans", roaming, "travellerPlans", traveller, "unlimitedBooster", boosters,
                "supportBasicInternet", !"TTCUNV".equalsIgnoreCase(l.tariff), "basicInternetPriceDesc", st().basicInternetPriceDesc,
                "basicInternetPrice", st().basicInternetPrice, "creditBalance", l.credit, "countryCode", l.countryCode, "countryName", l.countryName);
    }

    Map<String, Object> planEntity(Line l, Sub sub, Plan p) {
        List<Object> addOns = new ArrayList<>();
        for (AddOn ad : st().addOns) if (!ad.booster && p.keyword.equalsIgnoreCase(ad.planKeyword)) addOns.add(addOnEntity(ad, findAddOn(l, ad.id)));
        String country = sub.countryCode;
        return o("name", p.keyword, "category", p.category, "planType", p.planType, "paymentOption", p.paymentOption,
                "action", "ADD,STOP" + (p.supportAutoRenew ? ",STARTRENEW,STOPRENEW" : ""), "price", p.price,
                "expiry", sub.expiry, "expiryEndDate", sub.expiry, "dataQuota", p.dataQuota, "dataUsage", sub.dataUsage,
                "smsQuota", p.smsQuota, "smsUsage", sub.smsUsage, "voiceOnnetQuota", p.voiceOnnetQuota, "voiceOnnetUsage", sub.voiceOnnetUsage,
                "voiceOffnetQuota", p.voiceOffnetQuota, "voiceOffnetUsage", sub.voiceOffnetUsage, "isFreebies", false,
                "isPending", sub.pending, "autoRenew", sub.autoRenew, "payByAirtime", true, "supportAutoRenew", p.supportAutoRenew,
                "isUnlimited", p.dataQuota < 0, "countryCode", country, "countryName", countryName(country), "roamingTelco", p.roamingTelco,
                "subscriptionPlan", o("id", p.id, "validityDay", p.validityDay, "enabled", true, "autoRenew", sub.autoRenew,
                        "bundlesArray", p.bundles, "paymentOption", p.paymentOption, "backgroundUrl", p.backgroundUrl),
                "subscriptionPlanAddOnList", addOns, "subscriptionPlanAddOn", addOns.isEmpty() ? null : addOns.get(0));
    }

    Map<String, Object> addOnEntity(AddOn ad, Sub sub) {
        return o("id", ad.id, "title", ad.title, "keyword", ad.keyword, "smsKeyword", ad.keyword, "subscriptionPlanKeyword", ad.planKeyword,
                "price", ad.price, "validityDay", ad.validityDay, "bundlesArray", ad.bundles, "planType", ad.planType,
                "dataQuota", ad.dataQuota, "dataUsage", sub == null ? 0.0 : sub.dataUsage, "expiry", sub == null ? 0L : sub.expiry,
                "paymentOption", ad.paymentOption, "backgroundUrl", ad.backgroundUrl, "description", ad.description,
                "enabled", true, "isUnlimited", ad.dataQuota < 0, "isSubscribed", sub != null);
    }

    Sub findAddOn(Line l, int id) {
        for (Sub s : l.plans) {
            if (s.id == id && s.expiry > now() && st().plan(id) == null) return s;
            for (Sub a : s.addOns) if (a.id == id && a.expiry > now()) return a;
        }
        return null;
    }

    Sub active(Line l, String keyword) {
        for (Sub s : l.plans) {
            Plan p = st().plan(s.id);
            if (p != null && p.keyword.equalsIgnoreCase(keyword) && s.expiry > now()) return s;
        }
        return null;
    }

    String countryName(String code) {
        for (Country c : st().roamingCountries) if (c.countryCode.equalsIgnoreCase(String.valueOf(code))) return c.countryName;
        return "MY".equalsIgnoreCase(code) ? "Malaysia" : null;
    }

    int rayaWeek() {
        if (st().raya == null) return 0;
        List<RayaWeek> w = st().raya.weeks;
        for (int i = 0; i < w.size(); i++) if (now() >= w.get(i).startDate && now() <= w.get(i).endDate) return i + 1;
        return 0;
    }

    Object raya(Req r) {
        own(session(r), r.p(0));
        if (st().raya == null) throw fail("01", "api.raya.inactive");
        Map<String, Object> m = ok("currentWeek", rayaWeek(), "backgroundHex", st().raya.backgroundHex);
        List<RayaWeek> w = st().raya.weeks;
        for (int i = 0; i < w.size(); i++)
            m.put("week" + (i + 1), o("startDate", w.get(i).startDate, "endDate", w.get(i).endDate,
                    "creditIds", w.get(i).creditIds, "type", w.get(i).type, "minTopup", w.get(i).minTopup, "backgroundImg", w.get(i).backgroundImg));
        return m;
    }

    Object catalogue(Req r) {
        Line l = own(session(r), r.p(0));
        String cc = r.query.getOrDefault("countryCode", "MY");
        if (cc.isEmpty()) cc = l.countryCode;
        List<Object> list = new ArrayList<>();
        List<Object> cats = new ArrayList<>();
        for (Plan p : st().plans) {
            boolean roaming = "ROAMING".equalsIgnoreCase(p.category);
            if (roaming && !"MY".equalsIgnoreCase(cc) && (p.countries == null || !p.countries.contains(cc.toUpperCase()))) continue;
            List<Object> addOns = new ArrayList<>();
            for (AddOn ad : st().addOns) if (p.keyword.equalsIgnoreCase(ad.planKeyword)) addOns.add(addOnEntity(ad, findAddOn(l, ad.id)));
            list.add(o("id", p.id, "name", p.keyword, "keyword", p.keyword, "title", p.title, "category", p.category, "price", p.price,
                    "backgroundUrl", p.backgroundUrl, "bundles", p.bundles, "frequency", p.frequency, "paymentOption", p.paymentOption,
                    "planType", p.planType, "validityDay", p.validityDay, "sortingPriority", p.sortingPriority, "allowAction", "ADD",
                    "roamingTelco", p.roamingTelco, "smsKeyword", p.smsKeyword != null ? p.smsKeyword : p.keyword, "autoRenewal", p.supportAutoRenew,
                    "eligiblePrihatin", p.eligiblePrihatin, "requireAirasiaValidate", p.requireAirasiaValidate, "hasSpin", p.hasSpin, "subscriptionPlanAddOnV3", addOns));
        }
        for (Category c : st().categories)
            cats.add(o("id", c.id, "title", c.title, "titleMy", c.title, "titleZh", c.title, "titleId", c.title, "category", c.category, "enabled", true, "sort", c.sort));
        return ok("categories", cats, "subscriptionPlansV3", list);
    }

    /** The fortune-wheel page the app shows in a web view: the number's spins and the close link the app watches for. */
    Object fortuneWheel(Req r) {
        Session s = null;
        for (Session x : st().sessions) if (x.token.equals(r.query.get("session"))) s = x;
        if (s == null) return html("<html><body>Your session has ended. Please sign in again.</body></html>");
        Line l = own(s, r.query.get("msisdn"));
        return html("<html><body><h1>Wheel of Fortune</h1><p>" + l.msisdn + ": " + l.fortuneSpin + " spin(s) left</p><a href=\"ttwheelclose:\">Close</a></body></html>");
    }

    Object roamingCountries(Req r) {
        session(r);
        return ok("countries", st().roamingCountries);
    }

    // ---- buying: subscriptions, top-ups, payments ----

    Object subscribe(Req r) {
        Session s = session(r);
        Line l = own(s, r.s("msisdn"));
        Account a = acc(s);
        String credit = r.s("creditId"), option = r.s("paymentOption");
        if ((credit == null || credit.trim().isEmpty()) && r.json().has("addOnCreditIds") && r.json().getAsJsonArray("addOnCreditIds").size() > 0)
            credit = r.json().getAsJsonArray("addOnCreditIds").remove(0).getAsString(); // add-ons bought without a plan
        if (credit == null || credit.trim().isEmpty()) throw fail("01", "api.subscription.plan.invalid");
        String[] kw = credit.trim().split("\\s+");
        if (kw.length == 2) {
            Sub sub = active(l, kw[0]);
            if (sub == null) throw fail("01", "api.subscription.plan.not.subscribed");
            Plan p = st().plan(sub.id);
            switch (kw[1].toUpperCase()) {
                case "STOP": l.plans.remove(sub); return ok("message", "api.subscription.stopped");
                case "STARTRENEW": sub.autoRenew = true; return ok("message", "api.subscription.autorenew.on");
                case "STOPRENEW": sub.autoRenew = false; return ok("message", "api.subscription.autorenew.off");
                case "ADD": return charge(r, l, option, p.price, "Subscription", () -> renew(sub, p));
                default: throw fail("01", "api.subscription.plan.invalid");
            }
        }
        if (credit.equals("EXT")) return charge(r, l, option, st().yearlyValidityPrice, "Yearly Validity", () -> {
            l.yearlyValidityDays += 365;
            l.creditExpiry = Math.max(l.creditExpiry, now()) + 365 * DAY;
        });
        if (credit.equals("TTCUN")) {
            if ("TTCUNV".equalsIgnoreCase(l.tariff)) throw fail("01", "api.subscription.already.subscribed");
            return charge(r, l, option, st().basicInternetPrice, "Subscription", () -> l.tariff = "TTCUNV");
        }
        int id;
        try { id = Integer.parseInt(credit.trim()); } catch (NumberFormatException e) { throw fail("01", "api.subscription.plan.invalid"); }
        Plan p = st().plan(id);
        List<AddOn> addOns = new ArrayList<>();
        if (p == null) {
            AddOn ad = st().addOn(id);
            if (ad == null) throw fail("01", "api.subscription.plan.invalid");
            addOns.add(ad);
        }
        if (r.json().has("addOnCreditIds") && r.json().get("addOnCreditIds").isJsonArray())
            for (JsonElement e : r.json().getAsJsonArray("addOnCreditIds")) {
                AddOn ad = st().addOn(Integer.parseInt(e.getAsString().trim()));
                if (ad == null) throw fail("01", "api.subscription.plan.invalid");
                addOns.add(ad);
            }
        String cc = r.s("countryCode");
        if (p != null && p.okuOnly && !a.oku) throw fail("01", "api.err.oku.not.eligible");
        if (p != null && "ROAMING".equalsIgnoreCase(p.category) && (cc == null || p.countries == null || !p.countries.contains(cc.toUpperCase())))
            throw fail("01", "api.subscription.country.invalid");
        double total = p == null ? 0 : p.price;
        for (AddOn ad : addOns) {
            if (ad.planKeyword != null && !ad.booster && active(l, ad.planKeyword) == null && (p == null || !p.keyword.equalsIgnoreCase(ad.planKeyword)))
                throw fail("01", "api.err.plan.dependency." + ad.planKeyword);
            total += ad.price;
        }
        boolean autoRenew = r.json().has("requiresAutoRenew") && r.json().get("requiresAutoRenew").getAsBoolean();
        return charge(r, l, option, total, addOns.isEmpty() || p != null ? "Subscription" : "Add On", () -> {
            Sub parent = null;
            if (p != null) {
                parent = active(l, p.keyword);
                if (parent == null) {
                    parent = new Sub();
                    parent.id = p.id;
                    parent.countryCode = cc;
                    parent.expiry = now();
                    l.plans.add(parent);
                }
                parent.autoRenew = autoRenew;
                l.fortuneSpin += p.hasSpin;
                renew(parent, p);
            }
            for (AddOn ad : addOns) {
                Sub sub = new Sub();
                sub.id = ad.id;
                sub.expiry = now() + ad.validityDay * DAY;
                Sub owner = ad.booster || ad.planKeyword == null ? null : parent != null && p.keyword.equalsIgnoreCase(ad.planKeyword) ? parent : active(l, ad.planKeyword);
                (owner == null ? l.plans : owner.addOns).add(sub);
            }
        });
    }

    static void renew(Sub sub, Plan p) {
        sub.expiry = Math.max(sub.expiry, now()) + p.validityDay * DAY;
        sub.dataUsage = sub.smsUsage = sub.voiceOnnetUsage = sub.voiceOffnetUsage = 0;
    }

    /** Airtime pays at once from the credit; any other payment option waits for a payment that never comes (unpaid). */
    Object charge(Req r, Line l, String option, double amount, String type, Runnable apply) {
        String ref = st().next("R");
        if (option == null || option.toUpperCase().contains("AIRTIME")) {
            if (l.credit + 1e-9 < amount) throw fail("01", "api.subscription.insufficient.credit");
            l.credit -= amount;
            apply.run();
            txn(l.msisdn, ref, type, "successful", amount);
            return ok("message", "api.subscription.successful", "amount", money(amount), "referenceNumber", ref,
                    "newBalance", money(l.credit), "isBalanceSufficient", "true", "isSubscribe", "true");
        }
        return paymentRequired(r, l.msisdn, ref, amount, type);
    }

    Map<String, Object> paymentRequired(Req r, String number, String ref, double amount, String type) {
        txn(number, ref, type, "Pending payment", amount);
        String fpx = r.s("fpxPaymentId"), token = null;
        if (r.s("tokenId") != null)
            for (Card c : st().cards) if (String.valueOf(c.id).equals(r.s("tokenId"))) token = "TK" + c.id + "-" + ref;
        return ok("message", "api.payment.required", "amount", money(amount), "referenceNumber", ref, "ipay88Token", token,
                "paymentUrl", fpx != null && !fpx.isEmpty() ? SitesApi.base(r) + "payment/" + ref : null);
    }

    void txn(String number, String ref, String type, String status, double amount) {
        Txn t = new Txn();
        t.referenceNumber = ref;
        t.msisdn = number;
        t.type = type;
        t.status = status;
        t.amount = amount;
        t.time = now();
        st().transactions.add(t);
    }

    Object digitalPlans(Req r) {
        List<Object> list = new ArrayList<>();
        for (DigitalPlan d : st().digitalPlans)
            list.add(o("id", String.valueOf(d.id), "name", d.title, "subscriptionPrice", money(d.price), "description", d.description));
        return ok("subscriptionPlans", list);
    }

    Object digitalSubscribe(Req r) {
        Line l = own(session(r), r.s("msisdn"));
        double amount = 0;
        for (DigitalPlan d : st().digitalPlans) if (String.valueOf(d.id).equals(r.s("creditId"))) amount = d.price;
        if (amount == 0) throw fail("01", "api.subscription.plan.invalid");
        if (r.s("topupId") != null) amount += topupValue(st().topupValues, r.s("topupId")).amount;
        return paymentRequired(r, l.msisdn, st().next("R"), amount, "Subscription");
    }

    TopupValue topupValue(List<TopupValue> list, String id) {
        for (TopupValue v : list) if (v.id.equals(id)) return v;
        throw fail("01", "api.topup.value.invalid");
    }

    Object topupValues(List<TopupValue> values) {
        List<Object> list = new ArrayList<>();
        for (TopupValue v : values)
            list.add(o("id", v.id, "amount", money(v.amount), "free", money(v.free), "validity", v.validity, "point", String.valueOf(v.point),
                    "freeData", v.freeData > 0 ? String.valueOf(v.freeData) : null, "freeVoice", v.freeVoice > 0 ? String.valueOf(v.freeVoice) : null,
                    "freeSms", v.freeSms > 0 ? String.valueOf(v.freeSms) : null,
                    "featured", v.featured, "isPending", false));
        return ok("topupValuesMos", list);
    }

    Object topup(Req r) {
        session(r, false);
        Line l = anyLine(r.s("msisdn"));
        TopupValue v = topupValue(st().topupValues, String.valueOf(r.s("creditId")));
        return paymentRequired(r, l.msisdn, st().next("R"), v.amount, "Top Up");
    }

    Object topupWithPin(Req r) {
        session(r, false);
        Line l = anyLine(r.s("msisdn"));
        String pin = String.valueOf(r.s("pin")).trim();
        for (Voucher v : st().vouchers)
            if (v.pin.equals(pin)) {
                if (v.usedBy != null) throw fail("01", "api.topup.pin.used");
                v.usedBy = l.msisdn;
                v.usedAt = now();
                l.credit += v.amount;
                l.creditExpiry = Math.max(l.creditExpiry, now()) + v.validityDays * DAY;
                txn(l.msisdn, st().next("R"), "Top Up", "successful", v.amount);
                return ok("message", "api.topup.pin.successful", "balance", money(l.credit));
            }
        throw fail("01", "api.topup.pin.invalid");
    }

    Object topupWithCash(Req r) {
        session(r, false);
        Line l = anyLine(r.s("msisdn"));
        TopupValue v = topupValue(st().cashTopupValues, String.valueOf(r.s("creditId")));
        CashTopup c = new CashTopup();
        c.orderTxnNo = st().next("C");
        c.orderPincode = String.valueOf(10_000_000 + RANDOM.nextInt(90_000_000));
        c.msisdn = l.msisdn;
        c.amount = v.amount;
        c.status = "Pending payment";
        c.source = "SelfCare App";
        c.dateCreated = now();
        c.dateExpired = now() + 3 * DAY;
        st().cashTopups.add(c);
        sms(st(), l.msisdn, "Pay RM" + money(v.amount) + " at any outlet with PIN " + c.orderPincode + " (order " + c.orderTxnNo + ").");
        return ok("message", "api.cash.topup.requested", "orderTxnNo", c.orderTxnNo);
    }

    Object pendingCash(Req r) {
        Session s = session(r);
        List<Object> list = new ArrayList<>();
        for (CashTopup c : st().cashTopups) {
            Line l = st().line(c.msisdn);
            if (l != null && s.account.equals(l.account) && c.status.startsWith("P") && c.dateExpired > now())
                list.add(o("amount", money(c.amount), "msisdn", c.msisdn, "status", c.status, "source", c.source, "dateCreated", c.dateCreated,
                        "dateExpired", c.dateExpired, "orderTxnNo", c.orderTxnNo, "orderPincode", c.orderPincode));
        }
        return ok("cashTopups", list);
    }

    Object creditTransfer(Req r) {
        Session s = session(r);
        Account a = acc(s);
        String u = r.s("username");
        if (u == null || !(u.equalsIgnoreCase(a.username) || u.equalsIgnoreCase(a.email)) || !String.valueOf(r.s("password")).equals(a.password))
            throw fail("01", "api.creditTransfer.invalid.password");
        Line from = own(s, r.s("msisdnFrom"));
        Line to = st().line(msisdn(r.s("msisdnTo")));
        if (to == null) throw fail("01", "api.creditTransfer.msisdn.invalid");
        if (to == from) throw fail("01", "api.creditTransfer.same.msisdn");
        double amount = r.d("amount");
        if (amount <= 0) throw fail("01", "api.invalid.amount");
        if (from.credit + 1e-9 < amount) throw fail("01", "api.creditTransfer.insufficient.balance");
        from.credit -= amount;
        to.credit += amount;
        String ref = st().next("R");
        txn(from.msisdn, ref, "Credit Transfer", "successful", amount);
        txn(to.msisdn, ref, "Credit Received", "successful", amount);
        sms(st(), to.msisdn, "You received RM" + money(amount) + " from " + from.msisdn + ".");
        return ok("message", "api.creditTransfer.successful", "balance", money(from.credit));
    }

    Object history(Req r) {
        Session s = session(r);
        List<Txn> mine = new ArrayList<>();
        for (Txn t : st().transactions) {
            Line l = st().line(t.msisdn);
            if (l != null && s.account.equals(l.account)) mine.add(t);
        }
        mine.sort(Comparator.comparingLong((Txn t) -> t.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Txn t : mine)
            list.add(o("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.time)), "time", new SimpleDateFormat("HH:mm:ss").format(new Date(t.time)),
                    "type", t.type, "status", t.status, "amount", "RM " + money(t.amount), "msisdn", t.msisdn, "referenceNumber", t.referenceNumber));
        return ok("transactionHistoryMos", list);
    }

    // ---- sessions, number change, profile ----

    Object sessions(Req r) {
        Session me = session(r);
        List<Object> list = new ArrayList<>();
        for (Session s : st().sessions)
            if (s.account.equals(me.account)) list.add(o("deviceId", s.deviceId, "deviceModel", s.deviceModel, "lastActiveTime", s.lastActiveTime));
        return ok("sessionList", list);
    }

    Object removeSessions(Req r) {
        Session me = session(r);
        String device = r.query.getOrDefault("deviceId", "");
        int before = st().sessions.size();
        st().sessions.removeIf(s -> s.account.equals(me.account) && (device.isEmpty() || device.equals(s.deviceId)));
        if (before == st().sessions.size()) throw fail("01", "api.session.device.not.found");
        return ok("message", "api.session.removed");
    }

    Object changeMsisdn(Req r) {
        Session s = session(r);
        Line l = own(s, r.p(0));
        String n = msisdn(r.p(1));
        if (!st().freeNumbers.remove(n)) throw fail("01", "api.msisdn.unavailable");
        st().freeNumbers.add(l.msisdn);
        for (Session x : st().sessions) if (l.msisdn.equals(x.msisdn)) x.msisdn = n;
        l.msisdn = n;
        return ok("msisdn", n);
    }

    Object profile(Req r) {
        Session s = session(r);
        own(s, r.p(0));
        Account a = acc(s);
        return ok("firstName", a.firstName, "lastName", a.lastName, "email", a.email, "alternateMsisdn", a.contact, "icNumber", a.idNumber,
                "address", a.address, "zipCode", a.postCode, "city", a.city, "state", a.state, "stateCode", a.stateCode, "country", a.country,
                "countryCode", a.countryCode, "dob", a.dob, "gender", a.gender, "validPA", a.validPA, "oKU", a.oku);
    }

    Object profileUpdate(Req r) {
        Session s = session(r);
        own(s, r.s("msisdn"));
        Account a = acc(s);
        String email = r.s("emailAddr");
        if (email == null || !email.contains("@")) throw fail("01", "api.email.invalid");
        a.email = email;
        if (r.s("firstName") != null) a.firstName = r.s("firstName");
        if (r.s("lastName") != null) a.lastName = r.s("lastName");
        if (r.s("altMSISDN") != null) a.contact = r.s("altMSISDN");
        if (r.s("dob") != null) a.dob = r.s("dob");
        a.address = r.s("address");
        a.postCode = r.s("postCode");
        a.city = r.s("city");
        a.state = r.s("state");
        a.stateCode = r.s("stateCode");
        a.country = r.s("country");
        a.countryCode = r.s("countryCode");
        return ok("message", "api.profile.updated");
    }

    Object linkedFacebook(Req r) {
        List<Object> list = new ArrayList<>();
        for (Fb f : acc(session(r)).facebook)
            list.add(o("facebookId", f.facebookId, "name", f.name, "imageUrl", "https://graph.facebook.com/" + f.facebookId + "/picture?type=large"));
        return ok("facebookLogins", list);
    }

    Object linkFacebook(Req r) {
        Account me = acc(session(r));
        String id = r.s("facebookId");
        if (id == null || r.s("facebookToken") == null || r.s("facebookToken").isEmpty()) throw fail("01", "api.facebook.token.invalid");
        for (Account a : st().accounts)
            for (Fb f : a.facebook) if (f.facebookId.equals(id)) throw fail("01", "api.facebook.already.linked");
        Fb f = new Fb();
        f.facebookId = id;
        f.name = me.firstName + " " + me.lastName;
        me.facebook.add(f);
        return ok("message", "api.facebook.linked");
    }

    Object unlinkFacebook(Req r) {
        if (!acc(session(r)).facebook.removeIf(f -> f.facebookId.equals(r.s("facebookId")))) throw fail("01", "api.facebook.not.linked");
        return ok("message", "api.facebook.unlinked");
    }

    Object canBeRefer(Req r) { return ok("canDealerRefer", acc(session(r)).referredBy == null); }

    Object referDealer(Req r) {
        Account a = acc(session(r));
        if (a.referredBy != null) throw fail("01", "api.dealer.already.referred");
        for (Dealer d : st().dealers)
            if (d.username.equals(r.s("username")) && d.password.equals(r.s("password"))) {
                a.referredBy = d.username;
                return ok("message", "api.dealer.referred");
            }
        throw fail("01", "api.dealer.invalid");
    }

    // ---- buddies, free SMS, e-mail, branches, thresholds ----

    Object buddies(Req r) {
        List<Object> list = new ArrayList<>();
        for (Buddy b : acc(session(r)).buddies) list.add(o("id", String.valueOf(b.id), "name", b.name, "msisdn", b.msisdn));
        return ok("buddyMos", list);
    }

    Object addBuddy(Req r) {
        Account a = acc(session(r));
        String n = msisdn(r.s("msisdn")), name = r.s("name");
        if (n == null || !n.matches("01\\d{8,9}")) throw fail("01", "api.buddy.msisdn.invalid");
        if (name == null || name.trim().isEmpty()) throw fail("01", "api.buddy.name.invalid");
        for (Buddy b : a.buddies) if (b.msisdn.equals(n)) throw fail("01", "api.buddy.exists");
        Buddy b = new Buddy();
        b.id = (int) ++st().seq;
        b.name = name.trim();
        b.msisdn = n;
        a.buddies.add(b);
        return ok("message", "api.buddy.added");
    }

    Object removeBuddy(Req r) {
        if (!acc(session(r)).buddies.removeIf(b -> String.valueOf(b.id).equals(r.p(0)))) throw fail("01", "api.buddy.not.found");
        return ok("message", "api.buddy.removed");
    }

    Object freeSmsBalance(Req r) {
        Session s = session(r);
        Line l = st().line(String.valueOf(s.msisdn));
        int used = l == null ? 0 : l.freeSmsUsed, limit = st().freeSmsPerMonth;
        return ok("sendFreeSMSAllowance", String.valueOf(Math.max(0, limit - used)), "numberOfTotalSendFreeSMS", String.valueOf(used),
                "limitOfSendFreeSMSPerMonth", String.valueOf(limit));
    }

    Object sendFreeSms(Req r) {
        Line l = own(session(r), r.s("sender"));
        String to = msisdn(r.s("recipient")), text = r.s("messageData");
        if (to == null || !to.matches("0\\d{8,10}")) throw fail("01", "api.freesms.recipient.invalid");
        if (text == null || text.isEmpty()) throw fail("01", "api.freesms.message.empty");
        if (l.freeSmsUsed >= st().freeSmsPerMonth) throw fail("01", "api.freesms.limit.reached");
        l.freeSmsUsed++;
        sms(st(), to, "From " + l.msisdn + ": " + text);
        return ok("message", "api.freesms.sent");
    }

    Object email(Req r) {
        session(r, false);
        String from = r.s("senderEmail");
        if (from == null || !from.contains("@")) throw fail("01", "api.email.invalid");
        String mail = "[E-mail from " + from + " / " + r.s("evvoDexMSISDN") + "] " + r.s("subject") + ": " + r.s("message");
        st().outbox.add(mail);
        System.out.println("[standin] " + mail);
        return ok("message", "api.email.sent");
    }

    Object findTune(Req r) {
        session(r, false);
        String lat = r.s("latitude"), lng = r.s("longitude"), state = r.s("state");
        double max = r.s("maximumDistance") == null ? Double.MAX_VALUE : r.d("maximumDistance");
        List<Object[]> found = new ArrayList<>();
        for (Branch b : st().branches) {
            if (state != null && !state.isEmpty() && !state.equalsIgnoreCase(b.state)) continue;
            Double km = lat == null || lng == null ? null : km(Double.parseDouble(lat), Double.parseDouble(lng), b.latitude, b.longitude);
            if (km != null && km > max) continue;
            found.add(new Object[]{km == null ? 0.0 : km, b});
        }
        found.sort(Comparator.comparingDouble((Object[] x) -> (Double) x[0]).thenComparing(x -> ((Branch) x[1]).companyName));
        int page = r.s("pageNo") == null ? 1 : (int) r.d("pageNo"), size = r.s("sizePerPage") == null ? found.size() : (int) r.d("sizePerPage");
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
            Branch b = (Branch) found.get(i)[1];
            list.add(o("companyName", b.companyName, "distance", lat == null ? null : String.format(Locale.US, "%.1f", (Double) found.get(i)[0]), "address", b.address,
                    "city", b.city, "state", b.state, "latitude", String.valueOf(b.latitude), "longitude", String.valueOf(b.longitude)));
        }
        return ok("listEvvoDex", list);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    Object threshold(Req r) {
        Line l = own(session(r), r.s("msisdn"));
        if (r.path.equals("setThreshold")) {
            String d = String.valueOf(r.s("decision")).toUpperCase(), pct = String.valueOf(r.s("percentage"));
            if (!d.matches("NONE|ASK|AUTO") || !pct.matches("90|100")) throw fail("01", "api.threshold.invalid");
            if (pct.equals("90")) l.decision90 = d; else l.decision100 = d;
            return ok("message", "api.threshold.saved");
        }
        return ok("decision90", l.decision90, "decision100", l.decision100);
    }

    // ---- rewards and BIG points ----

    Object rewards(Req r) {
        Line l = own(session(r), r.p(0));
        List<Object> list = new ArrayList<>();
        for (Reward w : st().rewards)
            list.add(o("id", w.id, "rewardType", w.rewardType, "title", w.title, "point", w.point, "bigPoint", w.bigPoint,
                    "validDays", w.validDays, "apiKeyword", w.apiKeyword));
        return ok("bigPoint", l.bigPoint, "rewards", list);
    }

    Object redeem(Req r) {
        Line l = own(session(r), r.p(0));
        Reward w = null;
        for (Reward x : st().rewards) if (x.apiKeyword.equalsIgnoreCase(r.p(1))) w = x;
        if (w == null) throw fail("01", "api.redemption.invalid");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        int count = 0;
        for (Redemption d : st().redemptions) if (d.msisdn.equals(l.msisdn) && d.apiKeyword.equals(w.apiKeyword) && d.time >= c.getTimeInMillis()) count++;
        if (w.maxPerMonth > 0 && count >= w.maxPerMonth) throw fail("01", "api.redemption.max." + w.maxPerMonth);
        if (l.bigPoint < w.point) throw fail("01", "api.redemption.insufficient.point");
        l.bigPoint -= w.point;
        if ("TTVP".equals(w.rewardType)) l.tariff = "TTVP";
        Redemption d = new Redemption();
        d.msisdn = l.msisdn;
        d.apiKeyword = w.apiKeyword;
        d.time = now();
        st().redemptions.add(d);
        txn(l.msisdn, st().next("R"), "Redemption", "successful", 0);
        return ok("message", "api.redemption.successful", "bigPoint", l.bigPoint);
    }

    Object bigshotLookup(Req r) {
        session(r);
        for (Account a : st().accounts)
            if (a.bigshotId != null && a.email != null && a.email.equalsIgnoreCase(r.s("email"))) return ok("bigshotId", a.bigshotId);
        throw fail("01", "api.bigshot.not.found");
    }

    Object bigshotPin(Req r) {
        Line l = own(session(r), r.p(0));
        sms(st(), l.msisdn, "Your BIG points transfer PIN is " + pin("bigshot:" + l.msisdn, l.msisdn, 4) + ".");
        return ok("message", "api.pin.sent");
    }

    Object bigshotConvert(Req r) {
        Line l = own(session(r), r.s("msisdn"));
        takePin("bigshot:" + l.msisdn, r.s("pin"));
        int point = (int) r.d("point");
        if (point <= 0) throw fail("01", "api.invalid.amount");
        if (point > l.bigPoint) throw fail("01", "api.reach.maximum.big.point");
        l.bigPoint -= point;
        txn(l.msisdn, st().next("R"), "BIG Points Transfer", "successful", 0);
        return ok("message", "api.bigshot.converted", "bigPoint", l.bigPoint);
    }

    // ---- saved cards (tokens) ----

    Object cards(Req r) {
        Session s = session(r);
        List<Object> list = new ArrayList<>();
        for (Card c : st().cards) if (c.account.equals(s.account)) list.add(o("id", c.id, "cardNo", c.cardNo, "cardScheme", c.cardScheme, "tokenType", c.tokenType));
        return ok("tokens", list);
    }

    Object removeCard(Req r) {
        Session s = session(r);
        String id = r.query.getOrDefault("id", "");
        if (!st().cards.removeIf(c -> c.account.equals(s.account) && (id.isEmpty() || String.valueOf(c.id).equals(id)))) throw fail("01", "api.token.not.found");
        return ok("message", "api.token.removed");
    }

    /** A card is saved only after a paid tokenisation; payments here stay unpaid. */
    Object addCard(Req r) {
        session(r);
        throw fail("01", "api.payment.unpaid");
    }
}
