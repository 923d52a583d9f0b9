// Part of the replacement backend (see FeastServer): the accounts behind POST /api/registerUser
// (sign-up, login with checked credentials, reset, refresh, premium and promotion requests) and
// the per-user action logs behind POST /api/usersync. All state is kept in memory.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
    static final long DAY = 24L * 60 * 60 * 1000;
    static final String MONTHLY = "premium_monthly", YEARLY = "premium_yearly", LIFETIME = "premium_lifetime";
    /** The action types UserContentService sends, by the names in its keys. */
    static final String[] TYPES = {"FavoriteRecipe", "ExtraShoppingIngredient", "GottenIngredient",
            "HistoricShoppedRecipe", "IngredientCustom", "IngredientPopularity", "RecipeServing",
            "ShoppingRecipe", "VideoStatus"};
    static final String[] COUNTERS = {"recipeActiveEngagements", "recipePlanningEngagements", "recipesViewed",
            "videosViewed", "recipesLiked", "recipesShopped", "recipesShared", "appOpens", "reviewPromptsShown"};
    static final String[] STICKY = {"didReview", "didRefuseReview"};
    static final String[] LISTS = {"questionInteractions", "selectedProfiles", "selectedMeatPreferences",
            "selectedAllergies", "selectedSeasonalityLocation"};

    static final class Account {
        String uuid, email, salt, hash, facebookId, firstName, lastName, subscription, paymentSource;
        long creationTime, premiumUntil;
        boolean willStop, promotionUsed;
        final JSONObject stats = new JSONObject();
        final Map<String, List<JSONObject>> logs = new HashMap<>();
        final Set<String> favourites = new HashSet<>();
        final List<JSONObject> engagements = new ArrayList<>();

        boolean registered() {
            return email != null || facebookId != null;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    private final Map<String, Account> byUuid = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>(), byFacebook = new HashMap<>();
    private final Map<String, Set<Long>> usedCalls = new HashMap<>();
    /** Purchases the store reports as paid: receipt -> {productId, owner uuid or null}. */
    private final Map<String, String[]> purchases = new HashMap<>();
    /** recipe uuid -> {likes, revision} */
    private final Map<String, long[]> likes = new LinkedHashMap<>();
    private long likesRev;
    volatile boolean promotionOngoing;
    /** E-mail addresses (lower case) of the staff accounts, which get the draft and editor roles. */
    final Set<String> staff = new HashSet<>();
    boolean log;

    Accounts() {
        random.nextBytes(secret);
    }

    synchronized void addPurchase(String receipt, String productId) {
        purchases.put(receipt, new String[]{productId, null});
    }

    // ---------------------------------------------------------------- registerUser

    synchronized JSONObject registerUser(JSONObject req, String token, int minAppBuild) throws JSONException {
        if (minAppBuild > 0 && req.optInt("appBuild", 0) < minAppBuild) {
            return status("FORCE_UPDATE");
        }
        String device = req.optString("deviceUuid", null);
        if (device != null && req.has("call")) {
            if (!usedCalls.computeIfAbsent(device, d -> new HashSet<>()).add(req.getLong("call"))) {
                return status("DUPLICATE");
            }
        }
        Account current = token != null ? byToken.get(token) : null;
        if (current == null && req.has("userUuid")) {
            Account a = byUuid.get(req.getString("userUuid"));
            current = a != null && !a.registered() ? a : null;
        }
        String action = req.optString("action", "REFRESH");
        String email = trim(req.optString("email", null));
        String password = req.optString("password", null);
        String facebookId = trim(req.optString("facebookId", null));
        String status;
        Account user;
        if ("LOGIN".equals(action) || "SIGNUP".equals(action)) {
            boolean signup = "SIGNUP".equals(action);
            if (facebookId != null) {
                String fbToken = trim(req.optString("facebookAccessToken", null));
                if (fbToken == null) {
                    return status("INVALID_FACEBOOK_ACCESS_TOKEN");
                }
                user = byFacebook.get(facebookId);
                Account mailed = email != null ? byEmail.get(email.toLowerCase(Locale.US)) : null;
                if (user != null) {
                    status = "PAIRED";
                } else if (mailed != null) {
                    if (mailed.facebookId != null) {
                        return status("FACEBOOK_ID_MISMATCH");
                    }
                    if (mailed.hash != null && !passwordMatches(mailed, password)) {
                        return status("EMAIL_USED_PROVIDE_PASSWORD");
                    }
                    user = mailed;
                    user.facebookId = facebookId;
                    byFacebook.put(facebookId, user);
                    status = "PAIRED";
                } else {
                    user = register(current, req, email, null);
                    user.facebookId = facebookId;
                    byFacebook.put(facebookId, user);
                    status = "CREATED";
                }
            } else {
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return status("MALFORMED_EMAIL");
                }
                if (password == null || password.isEmpty() || (req.has("clientPasswordHash")
                        && !req.getString("clientPasswordHash").equals(hmacHex(email, password)))) {
                    return status("INVALID_CREDENTIALS");
                }
                Account known = byEmail.get(email.toLowerCase(Locale.US));
                if (known != null && known.hash == null) {
                    return status("LOGIN_WITH_FACEBOOK");
                } else if (known != null) {
                    if (!passwordMatches(known, password)) {
                        return status(signup ? "EMAIL_USED_PROVIDE_PASSWORD" : "INVALID_CREDENTIALS");
                    }
                    user = known;
                    status = "PAIRED";
                } else if (!signup) {
                    return status("INVALID_CREDENTIALS");
                } else {
                    user = register(current, req, email, password);
                    status = "CREATED";
                }
            }
            token = newToken(user);
        } else if ("RESETPASSWORD".equals(action)) {
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return status("MALFORMED_EMAIL");
            }
            Account known = byEmail.get(email.toLowerCase(Locale.US));
            if (known == null) {
                return status("INVALID_CREDENTIALS");
            }
            if (log) {
                System.out.println("Password reset mail for " + known.email + " (not sent: no mail service)");
            }
            return status("RESET_PASSWORD");
        } else {
            user = current != null ? current : anonymous(req.optString("userUuid", null));
            if (token == null || byToken.get(token) != user) {
                token = newToken(user);
            }
            status = "OK";
        }
        for (String key : COUNTERS) {
            if (req.has(key)) {
                user.stats.put(key, Math.max(user.stats.optInt(key, 0), req.optInt(key, 0)));
            }
        }
        for (String key : STICKY) {
            if (req.optBoolean(key)) {
                user.stats.put(key, true);
            }
        }
        for (String key : LISTS) {
            if (req.optJSONArray(key) != null) {
                user.stats.put(key, req.getJSONArray(key));
            }
        }
        JSONObject out = status(status);
        long now = System.currentTimeMillis();
        if (req.has("requestPremium")) {
            out.put("requestPremiumStatus", req.getBoolean("requestPremium")
                    ? verifyPurchase(user, req.optString("requestPremiumReceipt", null), now)
                    : cancelPremium(user, now));
        }
        if (req.optBoolean("deutcheTelekomPremiumRequest")) {
            out.put("deutcheTelekomPremiumResponse", promotion(user, req.optBoolean("deutcheTelekomDevice"), now));
        }
        return describe(out, user, token, req.optBoolean("deutcheTelekomDevice"), now);
    }

    private JSONObject describe(JSONObject out, Account user, String token, boolean telekom, long now) throws JSONException {
        boolean premium = user.premiumUntil > now;
        boolean staffRole = user.email != null && staff.contains(user.email.toLowerCase(Locale.US));
        out.put("userUuid", user.uuid).put("authToken", token).put("creationTime", user.creationTime);
        out.put("loggedIn", user.registered());
        out.put("email", user.email).put("firstName", user.firstName).put("lastName", user.lastName);
        for (Iterator<String> it = user.stats.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, user.stats.get(key));
        }
        out.put("enableAmplitude", true).put("enableDraft", staffRole).put("enableTechRole", false)
                .put("enableEditorRole", staffRole).put("enableMeat", true).put("enableProfiles", true)
                .put("enableBuyLifetime", true).put("enableBuyTrial", !premium).put("buyTrialPeriod", 7)
                .put("enableRealFood", false).put("enableAppsFlyer", false)
                .put("reviewBasePeriod", 7).put("reviewMaxPeriod", 60).put("reviewMaxPrompts", 3)
                .put("reviewPeriodChange", 1.5)
                .put("androidProductIdMonthly", MONTHLY).put("androidProductIdYearly", YEARLY)
                .put("androidProductIdLifetime", LIFETIME)
                .put("showRestorePurchases", !premium)
                .put("showManageSubscription", premium && "GOOGLE".equals(user.paymentSource))
                .put("premium", premium)
                .put("deutcheTelekomPromotionOngoing", promotionOngoing && telekom);
        if (premium) {
            if (user.premiumUntil != Long.MAX_VALUE) {
                out.put("premiumExpirationTime", user.premiumUntil);
            }
            out.put("premiumWillStopAtPeriodEnd", user.willStop).put("subscription", user.subscription)
                    .put("paymentSource", user.paymentSource).put("cloudFrontSignature", signature(user.premiumUntil));
        }
        return out;
    }

    private String verifyPurchase(Account user, String receipt, long now) {
        String[] purchase = receipt != null ? purchases.get(receipt) : null;
        if (purchase == null) {
            return receipt == null ? "NO_RECEIPT" : "INVALID_RECEIPT";
        }
        if (purchase[1] != null && !purchase[1].equals(user.uuid)) {
            return "OTHER_ACCOUNT_TRANSACTION";
        }
        purchase[1] = user.uuid;
        long period = MONTHLY.equals(purchase[0]) ? 30 * DAY : YEARLY.equals(purchase[0]) ? 365 * DAY : 0;
        user.premiumUntil = period == 0 ? Long.MAX_VALUE : Math.max(user.premiumUntil, now) + period;
        user.subscription = purchase[0];
        user.paymentSource = "GOOGLE";
        user.willStop = false;
        return "OK";
    }

    private String cancelPremium(Account user, long now) {
        if (user.premiumUntil <= now) {
            return "NOT_PREMIUM";
        }
        user.willStop = true;
        return "OK";
    }

    private String promotion(Account user, boolean telekomDevice, long now) {
        if (!promotionOngoing) {
            return "expired";
        } else if (!telekomDevice) {
            return "rejected";
        } else if (user.premiumUntil > now) {
            return "alreadypremium";
        } else if (user.promotionUsed) {
            return "rejected";
        }
        user.promotionUsed = true;
        user.premiumUntil = now + 90 * DAY;
        user.subscription = "promotion";
        user.paymentSource = "PROMOTION";
        user.willStop = true;
        return "granted";
    }

    /** Query string for premium media: the expiry and an HMAC over it with the server's secret. */
    private String signature(long until) {
        // Unlike a CloudFront signed URL, which carries a Key-Pair-Id and an RSA signature, this
        // query holds only the expiry in seconds and a hex HMAC-SHA256 over "Expires=<seconds>",
        // keyed by the random secret drawn in the constructor. Only checkSignature in this class
        // can check it.
        long expires = Math.min(until, 4102444800000L) / 1000;
        return "Expires=" + expires + "&Signature=" + hex(mac(secret, ("Expires=" + expires).getBytes(StandardCharsets.UTF_8)));
    }

    synchronized boolean checkSignature(String query) {
        if (query == null || !query.matches("Expires=\\d+&Signature=[0-9a-f]+")) {
            return false;
        }
        long expires = Long.parseLong(query.substring(8, query.indexOf('&')));
        return expires * 1000 > System.currentTimeMillis() && query.equals(signature(expires * 1000));
    }

    private Account register(Account current, JSONObject req, String email, String password) {
        Account user = current != null && !current.registered() ? current : anonymous(req.optString("userUuid", null));
        user.email = email;
        user.firstName = trim(req.optString("firstName", null));
        user.lastName = trim(req.optString("lastName", null));
        if (email != null) {
            byEmail.put(email.toLowerCase(Locale.US), user);
        }
        if (password != null) {
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            user.salt = hex(salt);
            user.hash = pbkdf2(password, user.salt);
        }
        return user;
    }

    private Account anonymous(String wantedUuid) {
        Account a = new Account();
        a.uuid = wantedUuid != null && !byUuid.containsKey(wantedUuid) ? wantedUuid : UUID.randomUUID().toString();
        a.creationTime = System.currentTimeMillis();
        byUuid.put(a.uuid, a);
        return a;
    }

    private String newToken(Account user) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = hex(bytes);
        byToken.put(token, user);
        return token;
    }

    private static boolean passwordMatches(Account a, String password) {
        return password != null && a.hash != null && MessageDigest.isEqual(
                a.hash.getBytes(StandardCharsets.UTF_8), pbkdf2(password, a.salt).getBytes(StandardCharsets.UTF_8));
    }

    private static String pbkdf2(String password, String salt) {
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return hex(f.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's clientPasswordHash: HMAC-SHA256 keyed by the email, over the password, as HmacUtil writes it. */
    static String hmacHex(String email, String password) {
        byte[] mac = mac(email.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
        String hex = new BigInteger(1, mac).toString(16);
        return (hex.length() % 2 != 0 ? "0" + hex : hex).toUpperCase(Locale.US);
    }

    private static byte[] mac(byte[] key, byte[] message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String trim(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    // ---------------------------------------------------------------- usersync

    /**
     * Stores the uploaded actions in the user's per-type log (server sequence number = position
     * + 1; an action already logged is not logged twice), and returns every logged action after
     * the client's last server SN, the new last server SN, and the device SN it processed. Likes
     * come back for every recipe whose count changed after the client's likes revision. Null
     * (401) when typed actions come without a known token.
     */
    synchronized JSONObject userSync(JSONObject req, String token) throws JSONException {
        Account user = token != null ? byToken.get(token) : null;
        JSONObject out = new JSONObject();
        for (String type : TYPES) {
            String key = Character.toLowerCase(type.charAt(0)) + type.substring(1) + "Actions";
            if (!req.has(key)) {
                continue;
            }
            if (user == null) {
                return null;
            }
            List<JSONObject> log = user.logs.computeIfAbsent(type, t -> new ArrayList<>());
            JSONArray actions = req.getJSONArray(key);
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                String command = action.optString("command");
                if (!action.has("uuid") || !action.has("timeMs") || !("ADD".equals(command) || "DELETE".equals(command))) {
                    continue;
                }
                boolean logged = false;
                for (JSONObject old : log) {
                    logged |= canonical(old).equals(canonical(action));
                }
                if (!logged) {
                    log.add(action);
                    if ("FavoriteRecipe".equals(type)) {
                        like(user, action.getString("uuid"), "ADD".equals(command));
                    }
                }
            }
            int serverSN = req.optInt("last" + type + "ServerSN", 0);
            JSONArray back = new JSONArray();
            for (int sn = serverSN > log.size() ? 0 : serverSN; sn < log.size(); sn++) {
                back.put(log.get(sn));
            }
            out.put(key, back);
            out.put("last" + type + "DeviceSN", req.optInt("last" + type + "DeviceSN", 0));
            out.put("last" + type + "ServerSN", log.size());
        }
        JSONArray engagements = req.optJSONArray("actions");
        if (engagements != null && user != null) {
            for (int i = 0; i < engagements.length(); i++) {
                user.engagements.add(engagements.getJSONObject(i));
            }
        }
        long since = req.optLong("recipeLikesRevision", 0);
        JSONArray changed = new JSONArray();
        for (Map.Entry<String, long[]> e : likes.entrySet()) {
            if (e.getValue()[1] > since) {
                changed.put(new JSONObject().put("uuid", e.getKey()).put("likes", e.getValue()[0]).put("revision", e.getValue()[1]));
            }
        }
        out.put("recipeLikes", changed);
        return out;
    }

    private void like(Account user, String recipe, boolean add) {
        if (add ? user.favourites.add(recipe) : user.favourites.remove(recipe)) {
            long[] entry = likes.computeIfAbsent(recipe, r -> new long[2]);
            entry[0] += add ? 1 : -1;
            entry[1] = ++likesRev;
        }
    }

    private static String canonical(JSONObject o) {
        Map<String, String> sorted = new TreeMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            sorted.put(key, String.valueOf(o.opt(key)));
        }
        return sorted.toString();
    }
}
