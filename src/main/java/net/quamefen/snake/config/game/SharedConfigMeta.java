/*
 * Carries the shared game configuration: world and food settings, weight-keyed tuning tables,
 * skins, bots, ads, shop, quests and client options, all as public fields the game serializer
 * fills. The constructor sets defaults for a subset of fields; the rest keep Java defaults until
 * data is loaded. Lookup methods then derive values from these fields, such as interpolating a
 * weight table, picking a 1-based artifact level or league, scaling booster values and durations,
 * and validating a requested skin. Quest and SharedConfig read the instance held for the current
 * thread.
 */
package net.quamefen.snake.config.game;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.ArrayUtils;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.config.abtest.AbTest;
import net.quamefen.snake.config.ads.BannerConfig;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.model.LeagueConfig;
import net.quamefen.snake.config.game.model.SkinPriceConfig;
import net.quamefen.snake.config.game.model.SnakeSkin;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
@SuppressWarnings({ "NotNullFieldNotInitialized", "OverlyComplexClass" })
public class SharedConfigMeta {

    public static final float VISION_RADIUS = 400f;

    public int tickLength;
    public int gridSectorSize;
    public int minimapJoinedSectors;
    public float[] generatedFoodAmount;
    public byte[] generatedFoodColors;
    public float toxicFoodTTL;
    public int foodPickTime;
    public int toxicFoodDisappearingTime;
    public TreeMap<Float, Float> weightToFoodOnDeath;
    public float[] foodSizeRange;
    public float[] bigFoodSizeRange;
    public float[] toxicFoodSizeRange;
    public float[] toxicBigFoodSizeRange;
    public TreeMap<Float, Skill> weightToSkill;
    public Map<Skill, SkillDecl> skills;
    public TreeMap<Float, Float> weightToRotationRadius;
    public TreeMap<Float, Float> weightToVision;
    public TreeMap<Float, Float> weightToTurboSpeed;
    public TreeMap<Float, Float> weightToNormalSpeed;
    public TreeMap<Float, Float> weightToEssence;
    public TreeMap<Float, Float> weightToLength;
    public TreeMap<Float, Float> weightToFoodCountPerSegmentOnDeath;
    // Read by calcAcceleration; like the other weight tables used by the calc methods, its keys
    // are snake weights kept sorted by the TreeMap.
    public TreeMap<Float, Float> weightToAcceleration;
    public TreeMap<Float, Float> weightToScale;
    public int initialSnakeWeight;
    public float minSnakeWeight;
    public float turboFoodGeneration;
    public float turboFoodConsumption;
    public float minTurboFoodAmount;
    public float minTurboFoodRange;
    public float foodPickRadiusBase;
    public float foodPickRadiusMultiplier;
    public float bigFoodPickRadiusBase;
    public float bigFoodPickRadiusMultiplier;
    public float snailRoamChance;
    public float snailSpeed;
    public byte snailSkin;
    public int snailMaxWeight;
    public int snailInitialWeight;
    public byte[] playerSkins;
    public byte[] mexicoSkins;
    public byte[] brazilSkins;
    public byte[] halloweenSkins;
    public byte[] newYearSkins;
    public byte[] randomSkins;
    // Only nullness matters here: when set, validatePlayerSkin accepts any id in brazilSkins.
    @SerializerNullable @CanBeNull
    public Byte brazilSkinsPriority;
    @SerializerNullable @CanBeNull
    public Byte mexicoSkinsPriority;
    // Fallback color that getColor returns for skin ids missing from foodColors; it is unboxed on
    // return, so it must be set before getColor is used.
    public Integer defaultFoodColor;
    public Map<Byte, Integer> foodColors;
    public byte[] toxicColors;
    public long dyingTime;
    public long notificationSubscriptionPeriod[];
    public FoodSkin[] giftBoosters;
    public long[] giftBoosterPeriod;
    public long giftBoosterDuration;
    public int foodGenerationRadius;
    public int foodAppearingTime;
    public float maxScale;
    public Map<Byte, String> skinNames;
    // Returned by getSkin for ids missing from snakeSkins.
    public SnakeSkin defaultSnakeSkin;
    public Map<Byte, SnakeSkin> snakeSkins;
    public Map<SkinPack, byte[]> skinPacks;
    public Map<Byte, SkinPriceConfig> skinPrices;
    public float selectSkinSnakeWidth;
    public float slugScale;
    public float segmentOffsetAsRadiusPercent;
    public Map<FoodSkin, Float> boosterValue;
    public Map<FoodSkin, Float> boosterDuration;
    public Map<FoodSkin, Long> rewardedVideoBoosters;
    public int worldRadius;
    public int nickMaxLength;
    public byte[] botSkins;
    public int botFatWeight;
    public int[] botStartupAdditionalWeightRange;
    public float botStartupAdditionalWeightChance;
    public float botGenerationTurboBotChance;
    public float[] botGenerationFearPercentRange;
    public long botNotReturnForFoodAfterFearMs;
    public float botRoamChance;
    public float botUseTurboChance;
    public float botBoosterVisionScale;
    public float clientLagCompensationTime;
    public float clientSkinSmoothing;
    public float clientRadiusChangeSmoothing;
    public float visualSegmentRadiusToStepRate;
    public float maxVision;

    @Deprecated
    public int playLatencyThreshold;

    // Multiplies an artifact level's essence price to get its sell price in calcArtifactSellPrice.
    public float artifactBuyPriceToSellPriceRate;
    // Each list holds one ArtifactDecl per level; level 1 is at index 0.
    public Map<ArtifactType, List<ArtifactDecl>> artifacts;
    // getLeagueForRating walks this array in order, so rating thresholds are expected to rise with
    // the index.
    public LeagueConfig[] leagues;

    // Applied only to positive BOOSTER_HEALTH values in getBoosterValue, as the factor (1 +
    // coefficient).
    public float playerBoosterValueCoefficient;
    public float boosterExtraRange;
    // Applied to every booster duration in getBoosterDuration as the factor (1 + coefficient) when
    // asked for.
    public float playerBoosterDurationCoefficient;
    public float playerAdditionalFoodCoefficient;
    public float playerCoefficient;

    public int weightIncreaseBoosterUnlockLeague;
    public int newArtifactsUnlockLeague;
    public int extraLifeUnlockLeague;
    public boolean halloweenTheme;
    public boolean newYearTheme;
    public int extraLives;
    public float deadShadowSpawnFoodCoefficient;
    public double deadShadowDuration;

    public Map<String, Float> marketFees;
    public Map<String, ProductConfig> products;

    // Queried by isRewardedVideoEnabled for the "BeforeGame" placement; rewardedVideoRevive serves
    // "AfterGame".
    public Set<PlatformType> rewardedVideoBeforeGame;
    public long rewardedVideoBeforeGameLoadTimeout;
    public String vkSharingUrl;
    public String twitterSharingUrl;
    public String facebookSharingUrl;
    public String clashBannerClickUrl;
    public RateUsConfig rateUsConfig;
    public Set<PlatformType> rewardedVideoRevive;
    public int rewardedVideoReviveMaxWeight;
    public int rewardedVideoReviveCount;

    public List<AbTest> abTests;
    public long portalBannerAdsRefreshPeriod;
    public long gameBannerAdsRefreshPeriod;

    public int gameBannerPlaceholderWidth;
    public long gameClosingTimeoutAfterDisable;
    public long gameStoppingTimeoutAfterDisable;
    public Map<PlatformType, List<AdRule>> interstitialAds;
    public Map<PlatformType, List<AdRule>> rewardedAds;
    public List<String> essenceLots;
    public List<String> premiumLots;
    public List<OfferDecl> offers;
    public long saleDuration;
    public List<SaleType> saleLots;
    public List<SaleType> guestSaleLots;
    public boolean enableSales;
    public boolean enableGifts;
    public boolean enableQuests;
    public boolean enablePromocodes;
    public String supportEmailAddress;
    public boolean showProgressAnimationAfterPlayButtonClickedBeforeAd;
    public long hintDelayMs;
    public long hintAppearingTimeMs;
    // Indexed by a quest's level per QuestType; the empty default means no quest has any steps
    // until data is loaded.
    public Map<QuestType,List<QuestDecl>> quests;
    public List<FoodSkin> generatedBoosterTypes;
    public List<FoodSkin> specialGeneratedBoosterTypes;

    // Defaults to an empty table, which calcLocalMistake interpolates.
    public TreeMap<Float, Float> localWeightToMistake;
    public boolean showXsollaPaymentButtonForAll;
    public int portalFps;
    public long forceAndroidGoogleAuthTill;


    public Map<PlatformType, List<BannerConfig>> gameBannerAds;

    public SaveProgressConfig saveProgress;

    public long ratingUpdateInterval;

    public int ratingTopSize;

    public Map<PlatformType, List<BannerConfig>> portalBannerAds;

    public long interstitialCooldown;
    public long backgroundFadeInBeforeAdTimeout;
    public boolean showPaymentSelector;

    public boolean rewardedVideoReviveSingleplayerExplicit;

    public long rewardedVideoReviveLoadingTimeout;
    public long rewardedVideoReviveTtl;

    public float rewardedVideoReviveWeightMultiplier;

    public String wormax2Url;
    public String appleAppStoreMarketSiteUrl;
    public String googlePlayMarketSiteUrl;
    public int rewardedVideoWarningNotTop10DialogTimeoutSeconds;

    // Multiplied by maxScale in getMaxRadius.
    public float scaleRadius;

    public float localGameFoodChance;
    public int localGamePlayersCount;
    public float localVisionRadius;
    public float localGameBoosterChance;
    public int[] localGameFoodGroup;
    public int[] localGameFoodSpawnDelay;

    public String privacyPolicyMobileUrl;

    public String termsOfUseMobileUrl;

    public int maxFoodPerSector;

    public int playerNicknameDisappearingTime;

    public boolean alwaysShowDebug;
    public int serverConnectAttempts;
    public float snakeShiftCoefficient;
    public int assTick95p;


    // Fields not set here stay 0, false or null, so collections such as rewardedVideoBeforeGame,
    // boosterValue or leagues must be loaded before the methods that read them are called.
    public SharedConfigMeta() {
        tickLength = 100;
        assTick95p = 150;
        segmentOffsetAsRadiusPercent = 2.7f;
        snakeShiftCoefficient = 0.75f;
        selectSkinSnakeWidth = 200;
        serverConnectAttempts = 5;
        alwaysShowDebug = false;
        maxFoodPerSector = -1;
        scaleRadius = 10f;
        clientRadiusChangeSmoothing = 0.3f;
        clientSkinSmoothing = 5f;
        maxVision = 1000f;
        quests = Collections.emptyMap();
        privacyPolicyMobileUrl = "https://game.example/policy_mobile";
        termsOfUseMobileUrl = "https://game.example/eula";
        googlePlayMarketSiteUrl = "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER&referrer=utm_source%3Dsite_button";
        appleAppStoreMarketSiteUrl = "https://itunes.apple.com/us/app/example-game/idAPP_ID_PLACEHOLDER";
        wormax2Url = "";
        rewardedVideoWarningNotTop10DialogTimeoutSeconds = 5;
        rewardedVideoReviveSingleplayerExplicit = true;
        rewardedVideoReviveLoadingTimeout = 3000;
        // Evaluates to 300000.
        rewardedVideoReviveTtl = 5 * 60 * 1000;
        rewardedVideoReviveWeightMultiplier = 1f;
        interstitialCooldown = 60000;
        backgroundFadeInBeforeAdTimeout = 2000;
        showPaymentSelector = true;
        botStartupAdditionalWeightChance = 0.05f;
        botBoosterVisionScale = 1f;
        ratingTopSize = 10;
        localVisionRadius = 657.2f;
        localGamePlayersCount = 500;
        localGameFoodChance = 0.5F;
        localGameFoodGroup = new int[]{3, 5};
        localGameFoodSpawnDelay = new int[]{500, 1500};
        localGameBoosterChance = 0.02f;
        localWeightToMistake = new TreeMap<>();
        showXsollaPaymentButtonForAll = false;
        portalFps = 10;
    }

    // get

    public float calcAcceleration(float weight) {
        // Each calc method reads one weight-keyed table through M.interpolateLinear with the same
        // two flags and narrows the double result to float.
        return (float)M.interpolateLinear(weightToAcceleration, weight, false, false);
    }

    /**
     * Whether rewarded videos are offered on the platform at the placement (before a game, or
     * after it as a revive).
     */
    public boolean isRewardedVideoEnabled(PlatformType platformType, String where) {
        // The literal is the receiver, so a null placement matches neither branch and yields
        // false.
        if ("BeforeGame".equals(where)) {
            return rewardedVideoBeforeGame.contains(platformType);
        } else if ("AfterGame".equals(where)) {
            return rewardedVideoRevive.contains(platformType);
        }
        return false;
    }

    public int calcArtifactSellPrice(ArtifactType type, int level) {
        // Truncates toward zero: essence price 75 with rate 0.5 gives 37.5, returned as 37.
        return (int)(getArtifact(type, level).essencePrice * artifactBuyPriceToSellPriceRate);
    }

    public float calcLength(float weight) {
        return (float)M.interpolateLinear(weightToLength, weight, false, false);
    }

    public float calcLocalMistake(float weight) {
        return (float)M.interpolateLinear(localWeightToMistake, weight, false, false);
    }

    public float calcNormalSpeed(float weight) {
        return (float)M.interpolateLinear(weightToNormalSpeed, weight, false, false);
    }

    public float calcRotationRadius(float weight) {
        return (float)M.interpolateLinear(weightToRotationRadius, weight, false, false);
    }

    public float calcScale(float weight) {
        return (float)M.interpolateLinear(weightToScale, weight, false, false);
    }

    public float calcTurboSpeed(float weight) {
        return (float)M.interpolateLinear(weightToTurboSpeed, weight, false, false);
    }

    public float calcVision(float weight) {
        return (float)M.interpolateLinear(weightToVision, weight, false, false);
    }

    public AbTest getAbTestByName(String simpleName) {
        for (AbTest abTest : abTests) {
            // Matches on the runtime class's simple name and returns the first hit, or null when
            // no test matches.
            if (abTest.getClass().getSimpleName().equals(simpleName)) return abTest;
        }
        return null;
    }

    public ArtifactDecl getArtifact(ArtifactType type, int level) {
        List<ArtifactDecl> decls = artifacts.get(type);
        // A type with no level list is treated as a hard error rather than returning null.
        if (decls == null) throw BadException.die("No levels of ArtifactType: " + type);

        // Levels are 1-based: with 3 declared levels, level 3 reads index 2, while 0 or 4 throws.
        if (level <= 0 || level > decls.size()) {
            throw BadException.die("Wrong level: " + level + " levels: " + decls.size() + " type: " + type);
        }

        return decls.get(level - 1);
    }

    public float getBoosterDuration(FoodSkin skin, boolean withCoefficient) {
        Float value = boosterDuration.get(skin);
        // NaN marks a booster with no configured duration; callers must test with Float.isNaN,
        // since comparisons with NaN are always false.
        if (value == null) return Float.NaN;

        float ret = value;
        // With coefficient 0.2, a 10-unit duration becomes 12.
        if (withCoefficient) ret *= (1 + playerBoosterDurationCoefficient);
        return ret;
    }

    public float getBoosterValue(FoodSkin skin, boolean withCoefficient) {
        Float value = boosterValue.get(skin);
        if (value == null) return Float.NaN;

        float ret = value;
        // Only a positive health booster value is scaled: with coefficient 0.5, health 20 becomes
        // 30, while other skins and non-positive values come back unchanged.
        if (withCoefficient && ret > 0 && skin == FoodSkin.BOOSTER_HEALTH) ret *= (1 + playerBoosterValueCoefficient);
        return ret;
    }

    public String getClashBannerClickUrl() {
        return clashBannerClickUrl;
    }


    public int getColor(byte skinId) {
        // Skin ids absent from foodColors fall back to defaultFoodColor.
        return Maps.getOr(foodColors, skinId, defaultFoodColor);
    }

    public int getLeagueForRating(float rating) {
        // Returns the first league whose threshold is above the rating: with thresholds 100, 200
        // and 300, rating 150 gives 1, and rating 350 falls through to the last index, 2; an empty
        // array gives -1.
        for (int i = 0; i < leagues.length; ++i) {
            if (rating < leagues[i].rating) return i;
        }
        return leagues.length - 1;
    }

    public float getMaxRadius() {
        // For example maxScale 2 with the default scaleRadius 10 gives 20.
        return maxScale * scaleRadius;
    }

    public SnakeSkin getSkin(byte id) {
        // Unknown skin ids resolve to defaultSnakeSkin.
        return Maps.getOr(snakeSkins, id, defaultSnakeSkin);
    }

    /** Проверяет переданный скин на корректность для данного игрока */
    public byte validatePlayerSkin(byte skinId) {
        // Order matters: an enabled Brazil or Mexico skin is accepted before the hidden-halloween
        // check, and a hidden halloween2 skin is rejected even when playerSkins lists it; -1 means
        // the id is refused.
        if (brazilSkinsPriority != null && ArrayUtils.contains(brazilSkins, skinId)) return skinId;
        if (mexicoSkinsPriority != null && ArrayUtils.contains(mexicoSkins, skinId)) return skinId;

        if (halloween2Hidden && ArrayUtils.contains(halloween2Skins, skinId)) return -1;

        if (ArrayUtils.contains(playerSkins, skinId)) return skinId;

        return -1;
    }

    // Skin ids that validatePlayerSkin refuses while halloween2Hidden is true.
    public byte[] halloween2Skins;

    public boolean halloween2Hidden;

    /**
     * Game time (ms) after a smile before the snake can smile again.
     */
    public long smileCooldown;

    /**
     * A snail moves at snailSpeed; any other snake's speed follows the speed table.
     */
    public float calcNormalSpeed(boolean snail, int deadShadowsCount) {
        // A snail always moves at snailSpeed, whatever deadShadowsCount is.
        return snail ? snailSpeed : calcNormalSpeed(deadShadowsCount);
    }
}
