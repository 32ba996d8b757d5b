// Stand-in for the game's portal: the PortalService calls the client makes, with the accounts in one small JSON file.
package net.quamefen.snake.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quamefen.snake.config.game.ArtifactDecl;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.QuestDecl;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.model.SkinPriceConfig;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FClientInfo;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FEnterPortal;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.command.FLeagueRow;
import net.quamefen.snake.game.command.FLeaveServerResult;
import net.quamefen.snake.game.command.FPaymentResult;
import net.quamefen.snake.game.command.FRegistrationResult;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.model.TempArtifact;
import net.quamefen.snake.game.service.Async;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.PortalService;

/**
 * Nothing is paid here: store receipts are refused, and debugBuy gives only to a user a test has made
 * dev. The device id comes encrypted with a key whose private half the stand-in has not, so it
 * keeps one device account. Runs on one thread; the session of the call in hand is set before it.
 */
public class StandInPortal implements PortalService {

    /** Refuses a call with a cause the client knows by name. */
    public static class Refusal extends RuntimeException {
        public Refusal(String cause) {
            super(cause);
        }
    }

    /** A user as the file keeps it; times are absolute, the profile's are sent as time left. */
    static class Account {
        FUserProfile profile;
        String google;
        boolean device;
        long premiumTill;
        long extraLifeTill;
        /** Their ttl is the time they end. */
        Map<ArtifactType, TempArtifact> tempArtifacts = new HashMap<>();
        long sumWeight;
        int maxWeight;
        int kills;
        int boosts;
        double topMs;
        long sumWeightTime;
    }

    static class Users {
        int lastId;
        Map<String, Account> accounts = new LinkedHashMap<>();
    }

    private static final String DEVICE = "device";

    private final PortalData data;
    private final SharedConfigMeta config;
    private final GameServer game;
    private final File usersFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Users users;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> sessionTimes = new HashMap<>();
    /** The session the call in hand came with, and one it opened. */
    String session;
    String openedSession;

    public StandInPortal(PortalData data, GameServer game, File usersFile) throws IOException {
        this.data = data;
        this.config = data.config.value;
        this.game = game;
        this.usersFile = usersFile;
        users = usersFile.exists() ? gson.fromJson(Files.readString(usersFile.toPath()), Users.class) : new Users();
    }

    /** Makes a user dev, or not; only a test calls this. */
    public void setDevMode(String userId, boolean devMode) {
        users.accounts.get(userId).profile.devMode = devMode;
        save();
    }

    private void save() {
        try {
            Files.writeString(usersFile.toPath(), gson.toJson(users), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account account() {
        String userId = session == null ? null : sessions.get(session);
        Account account = userId == null ? null : users.accounts.get(userId);
        if (account == null) {
            throw new Refusal(ClientKnownException.Cause.SESSION_EXPIRED.name());
        }
        return account;
    }

    /** The profile with its times as time left, saved. */
    private FUserProfile profile(Account account) {
        save();
        long now = System.currentTimeMillis();
        FUserProfile p = account.profile;
        p.premiumLeftMs = account.premiumTill == Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(0, account.premiumTill - now);
        p.extraLifeLeftMs = Math.max(0, account.extraLifeTill - now);
        p.tempArtifacts.clear();
        for (Map.Entry<ArtifactType, TempArtifact> e : account.tempArtifacts.entrySet()) {
            if (e.getValue().ttl > now) {
                p.tempArtifacts.put(e.getKey(), new TempArtifact(e.getValue().level, e.getValue().ttl - now));
            }
        }
        return p;
    }

    private Async<FUserProfile> user(Account account) {
        return Async.success(profile(account));
    }

    private Account create(String nickname) {
        FUserProfile p = new FUserProfile();
        p.userId = Integer.toString(++users.lastId);
        p.nickname = nickname + users.lastId;
        p.skinId = config.randomSkins[0];
        p.role = Role.USER;
        p.newPlayer = true;
        p.topThreshold = config.ratingTopSize;
        p.showRewardedVideo = true;
        p.questsActive = config.enableQuests;
        p.artifacts = new HashMap<>();
        p.tempArtifacts = new HashMap<>();
        p.improves = new HashMap<>();
        p.quests = new HashMap<>();
        for (QuestType type : QuestType.values()) {
            p.quests.put(type, new Quest());
        }
        p.offersPurchased = new HashSet<>();
        p.skinPacksPurchased = new HashSet<>();
        p.abTestBuckets = new ArrayList<>();
        p.ownedPartyId = UUID.randomUUID().toString().substring(0, 6);
        Account account = new Account();
        account.profile = p;
        users.accounts.put(p.userId, account);
        return account;
    }

    private Async<FEnterPortalSession> open(Account account) {
        session = UUID.randomUUID().toString();
        openedSession = session;
        sessions.put(session, account.profile.userId);
        sessionTimes.put(session, System.currentTimeMillis());
        return Async.success(sessionOf(account));
    }

    private FEnterPortalSession sessionOf(Account account) {
        FEnterPortalSession s = new FEnterPortalSession(sessionTimes.get(session));
        s.userProfile = profile(account);
        return s;
    }

    private Account find(boolean device, String google) {
        for (Account a : users.accounts.values()) {
            if (device ? a.device : google.equals(a.google)) {
                return a;
            }
        }
        return null;
    }

    @Override
    public Async<FEnterPortal> enterMobile(FClientInfo clientInfo, String i18Signature, String configSignature) {
        FEnterPortal enter = new FEnterPortal();
        enter.i18 = data.i18.signature.equals(i18Signature) ? null : data.i18;
        enter.sharedConfig = data.config.signature.equals(configSignature) ? null : data.config;
        String userId = session == null ? null : sessions.get(session);
        if (userId != null && users.accounts.containsKey(userId)) {
            enter.session = sessionOf(users.accounts.get(userId));
        }
        return Async.success(enter);
    }

    @Override
    public Async<FEnterPortal> enter(FClientInfo clientInfo) {
        return enterMobile(clientInfo, null, null);
    }

    @Override
    public Async<String> getSaltForDeviceId() {
        return Async.success(UUID.randomUUID().toString());
    }

    @Override
    public Async<FEnterPortalSession> loginOrRegisterAndroidDevice(FClientInfo clientInfo, String encryptedDeviceId, String referrer) {
        Account account = find(true, null);
        if (account == null) {
            account = create("Player");
            account.device = true;
        }
        return open(account);
    }

    @Override
    public Async<FEnterPortalSession> loginOrRegisterGoogle(FClientInfo clientInfo, String idToken, String referrer) {
        Account account = find(false, idToken);
        if (account == null) {
            account = create("Player");
            account.google = idToken;
        }
        return open(account);
    }

    @Override
    public Async<Void> trySaveDeviceProgressToGoogleAuth(String encryptedDeviceId, String idToken, boolean keepDeviceProgress) {
        Account account = account();
        Account other = find(false, idToken);
        if (other != null && other != account) {
            if (!keepDeviceProgress) {
                throw new Refusal(ClientKnownException.Cause.USER_ALREADY_EXISTS.name());
            }
            other.google = null;
        }
        account.google = idToken;
        save();
        return Async.success();
    }

    @Override
    public Async<FEnterPortalSession> logout(FClientInfo clientInfo) {
        sessions.remove(session);
        return Async.success(new FEnterPortalSession(System.currentTimeMillis()));
    }

    @Override
    public Async<Void> deleteAccount() {
        users.accounts.remove(account().profile.userId);
        sessions.remove(session);
        save();
        return Async.success();
    }

    @Override
    public Async<FUserProfile> requestUser() {
        return user(account());
    }

    @Override
    public Async<FUserProfile> actualizeCombatResults() {
        return user(account());
    }

    /** The lives are counted by each match from the profile, so there is nothing to top up. */
    public Async<Void> refillLives() {
        account();
        return Async.success();
    }

    @Override
    public Async<Void> changeNickname(String nickname) {
        Account account = account();
        String nick = nickname.trim();
        account.profile.nickname = nick.substring(0, Math.min(nick.length(), config.nickMaxLength));
        save();
        return Async.success();
    }

    @Override
    public Async<FUserProfile> changeSkin(byte skinId) {
        Account account = account();
        if (config.validatePlayerSkin(skinId) == -1) {
            throw new Refusal("NOT_AVAILABLE");
        }
        account.profile.skinId = skinId;
        return user(account);
    }

    @Override
    public Async<FUserProfile> buySkin(byte skinId) {
        Account account = account();
        SkinPriceConfig price = config.skinPrices.get(skinId);
        if (price == null || !price.forRating && price.essencePrice <= 0) {
            throw new Refusal("NOT_AVAILABLE");
        }
        pay(account, price.forRating ? 0 : price.essencePrice);
        account.profile.skinId = skinId;
        return user(account);
    }

    private void pay(Account account, int essence) {
        if (account.profile.essence < essence) {
            throw new Refusal("NOT_ENOUGH_ESSENCE");
        }
        account.profile.essence -= essence;
    }

    @Override
    public Async<FUserProfile> buyArtifact(ArtifactType type, int cypherBytes) {
        Account account = account();
        Integer level = account.profile.artifacts.get(type);
        int next = level == null ? 1 : level + 1;
        List<ArtifactDecl> levels = config.artifacts.get(type);
        if (levels == null || next > levels.size()) {
            throw new Refusal("NOT_AVAILABLE");
        }
        pay(account, config.getArtifact(type, next).essencePrice);
        account.profile.artifacts.put(type, next);
        return user(account);
    }

    @Override
    public Async<FUserProfile> sellArtifact(ArtifactType type) {
        Account account = account();
        Integer level = account.profile.artifacts.get(type);
        if (level == null) {
            throw new Refusal("NOT_AVAILABLE");
        }
        account.profile.essence += config.calcArtifactSellPrice(type, level);
        if (level > 1) {
            account.profile.artifacts.put(type, level - 1);
        } else {
            account.profile.artifacts.remove(type);
        }
        return user(account);
    }

    @Override
    public Async<Boolean> activeQuests() {
        return Async.success(account().profile.questsActive);
    }

    @Override
    public Async<FUserProfile> takeQuestReward(QuestType type) {
        Account account = account();
        Quest quest = account.profile.quests.get(type);
        if (quest == null || !quest.isRewardAvailable(type)) {
            throw new Refusal("NOT_AVAILABLE");
        }
        QuestDecl decl = config.quests.get(type).get(quest.level);
        account.profile.essence += decl.essenceReward;
        if (decl.premiumReward > 0) {
            account.premiumTill = Math.max(account.premiumTill, System.currentTimeMillis()) + decl.premiumReward;
        }
        if (decl.artifactReward != null) {
            account.tempArtifacts.put(decl.artifactReward, new TempArtifact(decl.artifactLevel, System.currentTimeMillis() + decl.artifactTime));
        }
        quest.takeReward();
        return user(account);
    }

    private List<FLeagueRow> league(int league) {
        List<FLeagueRow> rows = new ArrayList<>();
        for (Account a : users.accounts.values()) {
            if (a.profile.league == league) {
                rows.add(new FLeagueRow(a.profile.nickname, a.sumWeight, a.maxWeight, a.kills, a.boosts, a.topMs, league, a.sumWeightTime));
            }
        }
        Collections.sort(rows);
        return rows;
    }

    @Override
    public Async<List<FLeagueRow>> getUserLeague() {
        return Async.success(league(account().profile.league));
    }

    @Override
    public Async<List<FLeagueRow>> getLeague(int league) {
        account();
        return Async.success(league(league));
    }

    @Override
    public Async<Void> leagueRewardDialogShown() {
        Account account = account();
        account.profile.leagueReward = 0;
        account.profile.prevLeague = account.profile.league;
        save();
        return Async.success();
    }

    @Override
    public Async<Map<String, String>> getRegions() {
        return Async.success(Collections.singletonMap("local", game.url()));
    }

    @Override
    public Async<Map<String, String>> getServers(String region, boolean party) {
        return Async.success(Collections.singletonMap("local-1", game.url()));
    }

    @Override
    public Async<FEnterGame> startPlay(String server, boolean party, String nickname, byte skin, String wsUrl, String deviceId,
                                       FoodSkin giftBooster, long giftBoosterTtl, boolean rewarded, String panelSetting) {
        Account account = account();
        FUserProfile p = profile(account);
        GameServer.Entry entry = new GameServer.Entry();
        entry.userId = p.userId;
        entry.nickname = nickname;
        entry.skin = skin;
        entry.artifacts = new HashMap<>();
        entry.artifacts.putAll(p.artifacts);
        for (Map.Entry<ArtifactType, TempArtifact> e : p.tempArtifacts.entrySet()) {
            entry.artifacts.merge(e.getKey(), e.getValue().level, Math::max);
        }
        entry.improves = p.improves;
        entry.weightIncreaseUnlocked = p.league >= config.weightIncreaseBoosterUnlockLeague;
        entry.premiumActive = p.premiumLeftMs > 0;
        entry.lives = config.extraLives + (p.extraLifeForever || p.extraLifeLeftMs > 0 ? 1 : 0) + (p.league >= config.extraLifeUnlockLeague ? 1 : 0);
        entry.partyId = party ? p.currentPartyId : null;
        entry.giftBooster = giftBooster;
        entry.giftBoosterTtl = giftBoosterTtl;
        entry.rewarded = rewarded;
        return Async.success(new FEnterGame(game.url(), game.admit(entry)));
    }

    @Override
    public Async<FEnterGame> revive(String reviveTicket, String server, String advertisingId) {
        account();
        String ticket = game.revive(reviveTicket);
        if (ticket == null) {
            throw new Refusal(ClientKnownException.Cause.REVIVE_TOO_LATE.name());
        }
        return Async.success(new FEnterGame(game.url(), ticket));
    }

    /** Counts a finished life into the account: essence, rating and league, quests. */
    @Override
    public Async<FLeaveServerResult> leaveServer(String registrationTicket) {
        Account account = account();
        FUserProfile p = account.profile;
        GameServer.Result result = game.takeResult(registrationTicket);
        if (result != null && result.userId.equals(p.userId)) {
            DeadUpdate dead = result.dead;
            p.essence += dead.essence + dead.boostEssence;
            p.newPlayer = false;
            p.lastTopPosition = dead.ratingPosition;
            account.sumWeight += dead.weight;
            account.sumWeightTime = System.currentTimeMillis();
            account.maxWeight = Math.max(account.maxWeight, dead.weight);
            account.kills += dead.kills;
            account.boosts += result.boosts;
            p.quests.get(QuestType.MAX_WEIGHT).applyResult(QuestType.MAX_WEIGHT, dead.weight);
            p.quests.get(QuestType.KILLS).applyResult(QuestType.KILLS, dead.kills);
            p.quests.get(QuestType.BOOSTERS).applyResult(QuestType.BOOSTERS, result.boosts);
            int league = config.getLeagueForRating(account.sumWeight);
            if (league > p.league) {
                p.prevLeague = p.league;
                p.league = league;
                p.leagueReward = config.leagues[league].essenceReward;
                p.essence += p.leagueReward;
            }
        }
        FLeaveServerResult leave = new FLeaveServerResult();
        leave.userProfile = profile(account);
        return Async.success(leave);
    }

    @Override
    public Async<Void> changeCurrentParty(String partyId) {
        Account account = account();
        account.profile.currentPartyId = partyId == null || partyId.isEmpty() ? null : partyId;
        save();
        return Async.success();
    }

    @Override
    public Async<String> regenerateOwnedPartyId() {
        Account account = account();
        account.profile.ownedPartyId = UUID.randomUUID().toString().substring(0, 6);
        save();
        return Async.success(account.profile.ownedPartyId);
    }

    @Override
    public Async<FPaymentResult> applyAndroidTransaction(String productId, String developerPayload, long clientId, String googlePayInfo) {
        throw new Refusal(ClientKnownException.Cause.MARKET_WRONG_TOKEN.name());
    }

    @Override
    public Async<FPaymentResult> applyIosTransaction(String receiptData) {
        throw new Refusal(ClientKnownException.Cause.MARKET_WRONG_TOKEN.name());
    }

    /** Gives the product (named by the second argument, as the client sends it) to a dev user only. */
    @Override
    public Async<FUserProfile> debugBuy(String unused, String productId, boolean consume) {
        Account account = account();
        ProductConfig product = config.products.get(productId);
        if (!account.profile.devMode || product == null) {
            throw new Refusal("NOT_AVAILABLE");
        }
        long now = System.currentTimeMillis();
        FUserProfile p = account.profile;
        p.essence += product.essenceAmount;
        if (product.premiumDuration > 0) {
            account.premiumTill = product.premiumDuration == Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(account.premiumTill, now) + product.premiumDuration;
        }
        if (product.extraLifeDuration > 0) {
            account.extraLifeTill = Math.max(account.extraLifeTill, now) + product.extraLifeDuration;
        }
        p.extraLifeForever |= product.extraLifeForever;
        if (product.skinPack != null) {
            p.skinPacksPurchased.add(product.skinPack);
        }
        if (product.skinId != null) {
            p.skinId = product.skinId;
        }
        if (product.offer) {
            p.offersPurchased.add(productId);
        }
        return user(account);
    }

    @Override
    public Async<FUserProfile> applyPromocode(String promocode) {
        throw new Refusal("NOT_AVAILABLE");
    }

    /** The interstitial sources the config's rules name for the platform. */
    @Override
    public Async<FAdImpression> getNextAd(PlatformType platform) {
        return impression(config.interstitialAds, platform);
    }

    /** The rewarded-video sources the config's rules name for the platform. */
    @Override
    public Async<FAdImpression> getNextRewardedVideo(PlatformType platform) {
        return impression(config.rewardedAds, platform);
    }

    private static Async<FAdImpression> impression(Map<PlatformType, List<AdRule>> rules, PlatformType platform) {
        List<AdSource> sources = new ArrayList<>();
        for (AdRule rule : rules.getOrDefault(platform, Collections.emptyList())) {
            sources.add(rule.source);
        }
        return Async.success(new FAdImpression(UUID.randomUUID().toString(), "stand-in", AdSource.PLACE_AFTER_GAME, sources));
    }


    @Override
    public Async<Void> clicked(String name) {
        return Async.success();
    }

    @Override
    public Async<Void> isAlive() {
        return Async.success();
    }

    @Override
    public Async<Void> sendLocalEvents(String deviceId, List<String> events) {
        return Async.success();
    }

    @Override
    public Async<Void> unload(int dauc, float ptv, float atv, int shareConfirmCount, float ptvP, float atvP, int redirectCount, float ptvR, float atvR) {
        return Async.success();
    }

    @Override
    public Async<Void> adStatus(String source, String adNetwork, String adEvent, String deviceId, String taskId, String errorReason, long time, Map<String, String> tags) {
        return Async.success();
    }

    @Override
    public Async<Void> rewardedVideoStatus(String source, String adNetwork, String adEvent, String deviceId, String taskId, long time, Map<String, String> tags) {
        return Async.success();
    }

    /** The interstitials' form of adStatus. */
    public Async<Void> adStatus(String impressionId, String api, String name, String ruleName, String place, String playType, String status, long loadTime, Map<String, String> extra) {
        return Async.success();
    }

    /** The impression design's form of rewardedVideoStatus. */
    public Async<Void> rewardedVideoStatus(String status, String place, Map<String, String> extra) {
        return Async.success();
    }

    @Override
    public Async<Void> giftBoosterNotificationEvent(String eventType, String eventName) {
        return Async.success();
    }

    // The web and iOS entries: not the Android client's.

    @Override
    public Async<Void> eventShowRegForm(FClientInfo clientInfo) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<Void> eventRegFormError(FClientInfo clientInfo, String error) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<FRegistrationResult> register(String provider, String email, String password, FClientInfo clientInfo, String deviceId) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<FEnterPortalSession> login(String email, String password, boolean remember, FClientInfo clientInfo, String deviceId) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<Void> reportLoadError(String version) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<Void> share() {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<Void> sendRestorePasswordEmail(String email, String resourceCharacter) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<Boolean> hasIosMultiRegType() {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<FEnterPortalSession> loginOrRegisterIosMultiRegType(FClientInfo clientInfo, boolean signOut, String provider, String token, String accessToken, String login, String password, long clientId, String deviceId) {
        throw new Refusal("UNSUPPORTED");
    }

    @Override
    public Async<FEnterPortalSession> loginOrRegisterSocial(String externalNetwork, String externalId, String externalTokenOrNull, boolean forced, FClientInfo clientInfo) {
        throw new Refusal("UNSUPPORTED");
    }
}
