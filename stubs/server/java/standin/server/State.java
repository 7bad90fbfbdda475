// Stands in for the back ends' databases: the stand-in server's whole state, seeded from data.json and changed by requests.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    static final long DAY = 86_400_000L;

    public String minAppVersion = "0";
    public double yearlyValidityPrice, basicInternetPrice;
    public String basicInternetPriceDesc;
    public int maxSimPerId = 5, freeSmsPerMonth = 10;
    public List<Account> accounts = new ArrayList<>();
    public List<Line> numbers = new ArrayList<>();
    public List<String> freeNumbers = new ArrayList<>();
    public List<Sim> sims = new ArrayList<>();
    public List<Session> sessions = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Plan> plans = new ArrayList<>();
    public List<AddOn> addOns = new ArrayList<>();
    public List<Country> roamingCountries = new ArrayList<>();
    public List<TopupValue> topupValues = new ArrayList<>(), cashTopupValues = new ArrayList<>();
    public List<Voucher> vouchers = new ArrayList<>();
    public List<CashTopup> cashTopups = new ArrayList<>();
    public List<Txn> transactions = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Reward> rewards = new ArrayList<>();
    public List<Redemption> redemptions = new ArrayList<>();
    public List<Dealer> dealers = new ArrayList<>();
    public List<Branch> branches = new ArrayList<>();
    public List<Faq> faq = new ArrayList<>();
    public List<Promo> promotions = new ArrayList<>();
    public Raya raya;
    public List<DigitalPlan> digitalPlans = new ArrayList<>();
    public List<PromoCode> promoCodes = new ArrayList<>();
    public List<Delivery> delivery = new ArrayList<>();
    public double[] deliveryCentre = {3.139, 101.6869};
    public List<Order> orders = new ArrayList<>();
    public List<PortIn> portIns = new ArrayList<>();
    public List<Replacement> replacements = new ArrayList<>();
    public Map<String, Double> faceChecks = new HashMap<>();
    public List<String> sdkApiKeys = new ArrayList<>();
    public Prihatin prihatin = new Prihatin();
    public List<EkycClient> ekycClients = new ArrayList<>();
    public Map<String, byte[]> bizTokens = new HashMap<>();
    public List<Game> games = new ArrayList<>();
    public List<Drama> dramas = new ArrayList<>();
    public List<GameUser> gameUsers = new ArrayList<>();
    public Map<String, String> gameOtps = new HashMap<>(), refreshTokens = new HashMap<>();
    public Map<String, Long> refreshExpiry = new HashMap<>();
    public Map<String, String> gameSaves = new HashMap<>();
    public Jssdk jssdk = new Jssdk();
    public Engagement engagement = new Engagement();
    /** PINs sent by SMS, keyed by the device that asked for them. */
    public Map<String, Pin> pins = new HashMap<>();
    /** Every SMS / e-mail the real service would have sent, oldest first. */
    public List<String> outbox = new ArrayList<>();
    public long seq = 1000;

    public static class Account {
        public String id, username, password, email, firstName, lastName, idType = "MYKAD", idNumber, dob, gender,
                address, postCode, city, state, stateCode, country = "Malaysia", countryCode = "MY", contact,
                pushFlag = "true", lang = "en_US", referredBy, bigshotId, referralCode;
        public boolean oku, validPA = true;
        public int referralCount;
        public List<Fb> facebook = new ArrayList<>();
        public List<Buddy> buddies = new ArrayList<>();
    }
    public static class Fb { public String facebookId, name; }
    public static class Buddy { public int id; public String name, msisdn; }
    public static class Line {
        public String msisdn, account, imsi, iccid, tariff, status = "Active", countryCode = "MY", countryName = "Malaysia",
                decision90 = "NONE", decision100 = "NONE";
        public double credit;
        public int expiryDays, bigPoint, freeSmsUsed, yearlyValidityDays, fortuneSpin;
        public long creditExpiry;
        public boolean traveller;
        public List<Sub> plans = new ArrayList<>();
    }
    public static class Sub {
        public int id, daysLeft;
        public long expiry;
        public double dataUsage, smsUsage, voiceOnnetUsage, voiceOffnetUsage;
        public boolean autoRenew, pending;
        public String countryCode;
        public List<Sub> addOns = new ArrayList<>();
    }
    public static class Sim { public String iccid, qr, usedBy; }
    public static class Session { public String token, account, msisdn, deviceId, deviceModel; public long lastActiveTime; }
    public static class Pin { public String msisdn, pin; public long expires; }
    public static class Category { public int id, sort; public String title, category; }
    public static class Plan {
        public int id, validityDay, sortingPriority, hasSpin;
        public String keyword, title, category, planType, frequency, backgroundUrl, roamingTelco, smsKeyword,
                paymentOption = "AIRTIME,EVVODEX_PAY";
        public double price, dataQuota, smsQuota, voiceOnnetQuota, voiceOffnetQuota;
        public String[] bundles;
        public List<String> countries;
        public boolean okuOnly, requireAirasiaValidate, eligiblePrihatin, supportAutoRenew = true;
    }
    public static class AddOn {
        public int id, validityDay;
        public String title, keyword, planKeyword, planType, description, backgroundUrl, paymentOption = "AIRTIME,EVVODEX_PAY";
        public double price, dataQuota;
        public String[] bundles;
        public boolean booster;
    }
    public static class Country { public String countryCode, countryName; }
    public static class TopupValue { public String id, validity; public double amount, free; public int point, freeData, freeVoice, freeSms; public boolean featured; }
    public static class Voucher { public String pin, usedBy; public double amount; public int validityDays; public long usedAt; }
    public static class CashTopup { public String orderTxnNo, orderPincode, msisdn, status, source; public double amount; public long dateCreated, dateExpired; }
    public static class Txn { public String referenceNumber, msisdn, type, status; public double amount; public long time; }
    public static class Card { public int id; public String account, cardNo, cardScheme, tokenType; }
    public static class Reward {
        public int id, point, bigPoint, validDays, maxPerMonth;
        public String rewardType, title, apiKeyword;
    }
    public static class Redemption { public String msisdn, apiKeyword; public long time; }
    public static class Dealer { public String username, password, name; }
    public static class Branch { public String companyName, address, city, state; public double latitude, longitude; }
    public static class Faq { public int id; public String title; public List<Qa> items = new ArrayList<>(); }
    public static class Qa { public String question, answer; }
    public static class Promo { public String title, url, link, icon; }
    public static class Raya { public String backgroundHex; public List<RayaWeek> weeks = new ArrayList<>(); }
    public static class RayaWeek { public int startDay, endDay, minTopup; public long startDate, endDate; public String creditIds, type, backgroundImg; }
    public static class DigitalPlan { public int id; public String title, description; public double price; }
    public static class PromoCode { public String code, subKeyword; public boolean portInOnly; public int topupAmount; }
    public static class Delivery { public String key, name, courierId, deliverySpeed; public double price, maxKm; }
    public static class Order {
        public int id, simOrderId, simRegId;
        public String simOrderTransId, simOrderAmount, msisdn, registerName, registerSimNumber, registerIdNo, statusOrder,
                statusRegister, statusPortIn, registerAaPromoCode, esimQrData, deviceId, donorTelco, blockedNumber, courierId,
                courierTrackingId, courierTrackingUrl, failReason, digitalPlanTitle, source = "SelfCare App", contact, email;
        public Long createdDate, purchaseSuccessDate, registerSuccessDate, portInSuccessDate, registerPendingDate, portInPendingDate;
        public Double topupAmount;
        public int ageDays;
    }
    public static class PortIn { public String portInMsisdn, evvodexMsisdn, donorTelco, idNumber, deviceId, status; public long created; }
    public static class Replacement { public String msisdn, idNumber, simNumber, status; public long time; }
    public static class Prihatin {
        public boolean live;
        public String tariffPlan;
        public List<String> eligible = new ArrayList<>();
        public List<PrihatinReg> registrations = new ArrayList<>();
        public List<Map<String, String>> bundles = new ArrayList<>();
    }
    public static class PrihatinReg {
        public String nric, msisdn, name, status;
        public long registrationDate, terminatedDate;
        public int claimed;
        public List<Map<String, Object>> history = new ArrayList<>();
    }
    public static class EkycClient { public String apiKey, appId, faceApiKey, faceSecret; }
    public static class Game {
        public String gameId, name, version, orientation = "portrait";
        public boolean inWhitelist;
        public Map<String, String> files = new LinkedHashMap<>();
    }
    public static class Drama { public String id, title; }
    public static class GameUser { public String userId, email, mobileCallingCode, mobileNumber, nickname, account; }
    public static class Jssdk { public String version; public Map<String, String> files = new LinkedHashMap<>(); }
    public static class Engagement {
        public List<String> apiKeys = new ArrayList<>();
        public Map<String, Map<String, Object>> flags = new LinkedHashMap<>();
        public Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        public List<Map<String, Object>> events = new ArrayList<>();
        /** In-app flows (guides) the SDK shows, each targeting page/fragment/element ids. */
        public List<Map<String, Object>> flows = new ArrayList<>();
    }

    /** Turns the data file's relative days into times from now. */
    void init() {
        long now = System.currentTimeMillis();
        for (Line l : numbers) {
            if (l.creditExpiry == 0) l.creditExpiry = now + l.expiryDays * DAY;
            for (Sub s : l.plans) {
                if (s.expiry == 0) s.expiry = now + s.daysLeft * DAY;
                for (Sub a : s.addOns) if (a.expiry == 0) a.expiry = now + a.daysLeft * DAY;
            }
        }
        for (Order o : orders) if (o.createdDate == null) o.createdDate = now - o.ageDays * DAY;
        for (Txn t : transactions) if (t.time <= 0) t.time = now + t.time * DAY;
        for (CashTopup c : cashTopups) if (c.dateCreated <= 0) { c.dateCreated = now + c.dateCreated * DAY; c.dateExpired = c.dateCreated + 3 * DAY; }
        for (Session s : sessions) if (s.lastActiveTime == 0) s.lastActiveTime = now;
        for (PortIn p : portIns) if (p.created <= 0) p.created = now + p.created * DAY;
        for (PrihatinReg g : prihatin.registrations) {
            if (g.registrationDate <= 0) g.registrationDate = now + g.registrationDate * DAY;
            if (g.terminatedDate < 0) g.terminatedDate = now + g.terminatedDate * DAY;
            for (Map<String, Object> h : g.history)
                if (h.get("createdOn") instanceof Number && ((Number) h.get("createdOn")).longValue() <= 0)
                    h.put("createdOn", now + ((Number) h.get("createdOn")).longValue() * DAY);
        }
        if (raya != null) for (RayaWeek w : raya.weeks) { w.startDate = now + w.startDay * DAY; w.endDate = now + w.endDay * DAY; }
    }

    String next(String prefix) { return prefix + (++seq); }

    public Account account(String id) { for (Account a : accounts) if (a.id.equals(id)) return a; return null; }
    public Line line(String msisdn) { for (Line l : numbers) if (l.msisdn.equals(msisdn)) return l; return null; }
    Plan plan(int id) { for (Plan p : plans) if (p.id == id) return p; return null; }
    Plan plan(String keyword) { for (Plan p : plans) if (p.keyword.equalsIgnoreCase(keyword)) return p; return null; }
    AddOn addOn(int id) { for (AddOn a : addOns) if (a.id == id) return a; return null; }
    public List<Line> linesOf(String account) {
        List<Line> r = new ArrayList<>();
        for (Line l : numbers) if (account.equals(l.account)) r.add(l);
        return r;
    }
    public Order order(String transId) { for (Order o : orders) if (transId.equals(o.simOrderTransId)) return o; return null; }
}
