/*
 * Serializable settings object whose public fields are mostly read directly. The calc methods map
 * a snake weight to a stat by passing a weight-keyed TreeMap to M.interpolateLinear. Other methods
 * resolve artifacts by one-based level, booster durations and values with an optional player
 * bonus, and colors and skins with fallbacks. They also pick a league index from a rating and
 * decide whether a skin id is accepted for a player. Most methods dereference maps, lists and
 * arrays without null checks, so those fields must be filled before the methods run.
 */
package net.garlelor.snake.game;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.garlelor.snake.GameSerializable;
import net.garlelor.snake.abtest.AbTest;
import net.garlelor.snake.common.BadException;
import net.garlelor.snake.common.util.ArrayUtils;
import net.garlelor.snake.common.util.M;
import net.garlelor.snake.common.util.Maps;
import net.garlelor.snake.config.CanBeNull;
import net.garlelor.snake.fserializer.annotations.SerializerNullable;
import net.garlelor.snake.game.model.ArtifactType;
import net.garlelor.snake.game.model.FoodSkin;
import net.garlelor.snake.game.model.LeagueConfig;
import net.garlelor.snake.game.model.SkinPriceConfig;
import net.garlelor.snake.game.model.SnakeSkin;
import net.garlelor.snake.game.offers.OfferDecl;

@GameSerializable
public class SharedConfigMeta {

    /**
     * Also feeds the localVisionRadius initializer: 1.643 * 400 = 657.2.
     */
    public static final float VISION_RADIUS = 400;

    // gameplay ------------------------
    /**
     * Game logic tick in msec.
     */
    public int tickLength = 100;
    public int assTick95p = 150;
    public int foodAppearingTime;
    public int foodPickTime;
    public int worldRadius;
    public int extraLives;
    public int newArtifactsUnlockLeague;
    public int gridSectorSize;
    /**
     * Number of sectors in minimap view side.
     */
    public int minimapJoinedSectors;

    /**
     * Минимальный размер змейки. Текущий размер - это weight Snake'а.
     */
    public float minSnakeWeight;
    public int initialSnakeWeight;
    public float snakeShiftCoefficient = 0.75f;
    public float segmentOffsetAsRadiusPercent = 2.7f;


    public int snailInitialWeight;
    public int snailMaxWeight;
    public float snailSpeed;
    public float snailRoamChance;
    public byte snailSkin;

    public float slugScale;

    public int toxicFoodDisappearingTime;
    public float toxicFoodTTL;

    /**
     * getLeagueForRating walks this array in order and stops at the first threshold above the
     * rating, so thresholds should ascend.
     */
    public LeagueConfig[] leagues;

    public float maxScale;
    /**
     * getMaxRadius multiplies maxScale by this value; for example, maxScale 3 gives 30.
     */
    public float scaleRadius = 10;


    public float[] foodSizeRange;
    public float[] toxicFoodSizeRange;
    public float[] toxicBigFoodSizeRange;
    public float[] bigFoodSizeRange;
    public byte[] generatedFoodColors;
    /**
     * Keyed by color id and read by getColor. getColor's int return unboxes the lookup result, so
     * a null result throws NullPointerException; defaultFoodColor must therefore be set whenever
     * an id can be missing.
     */
    public Map<Byte, Integer> foodColors;
    public Integer defaultFoodColor;
    public int foodGenerationRadius;
    public float[] generatedFoodAmount;
    public float bigFoodPickRadiusBase;
    public float bigFoodPickRadiusMultiplier;
    public float foodPickRadiusBase;
    public float foodPickRadiusMultiplier;

    /**
     * Дополнительная еда падаемая игроком. Количество сегментов меняется в зависимости от полученного weight'a.
     */
    public float playerAdditionalFoodCoefficient;


    //turbo
    public float visualSegmentRadiusToStepRate;
    public float turboFoodConsumption;
    public float turboFoodGeneration;
    public float minTurboFoodAmount;
    public float minTurboFoodRange;

    /**
     * Weight-keyed tables that TreeMap keeps sorted by key. The calc methods below read the normal
     * speed, turbo speed, acceleration, vision, length, scale and rotation radius tables.
     */
    public TreeMap<Float, Float> weightToNormalSpeed;
    public TreeMap<Float, Float> weightToTurboSpeed;
    public TreeMap<Float, Float> weightToAcceleration;
    public TreeMap<Float, Float> weightToVision;
    public TreeMap<Float, Float> weightToLength;
    public TreeMap<Float, Float> weightToScale;
    public TreeMap<Float, Float> weightToRotationRadius;
    public TreeMap<Float, Float> weightToFoodOnDeath;
    public TreeMap<Float, Float> weightToFoodCountPerSegmentOnDeath;
    public TreeMap<Float, Float> weightToEssence;
    public TreeMap<Float, Skill> weightToSkill;

    public long dyingTime;

    public int botFatWeight;
    public byte[] botSkins;
    public int[] botStartupAdditionalWeightRange;
    /**
     * Шанс стесняшки
     */
    public float botGenerationFearPercentRange[];
    /**
     * Шанс спаунится как turboBot, но и остальные тоже могут использовать TURBO.
     */
    public float botGenerationTurboBotChance;
    public float botUseTurboChance;
    /**
     * Каждый роум тик он может повернуть на случайное напраление.
     */
    public float botRoamChance;
    public long botNotReturnForFoodAfterFearMs;

    public float clientLagCompensationTime;

    /**
     * Both booster maps are keyed by FoodSkin. For a skin missing from a map, getBoosterDuration
     * and getBoosterValue return NaN instead of throwing.
     */
    public Map<FoodSkin, Float> boosterDuration;
    public Map<FoodSkin, Float> boosterValue;
    public Map<FoodSkin, Long> rewardedVideoBoosters;

    public FoodSkin[] giftBoosters;
    public long[] giftBoosterPeriod;
    public List<FoodSkin> specialGeneratedBoosterTypes;
    public List<FoodSkin> generatedBoosterTypes;

    public double deadShadowDuration;
    public float deadShadowSpawnFoodCoefficient;
    
    public long gameStoppingTimeoutAfterDisable;
    public long gameClosingTimeoutAfterDisable;

    // /gameplay ------------------------

    // scale lerp coef
    public float clientRadiusChangeSmoothing = 0.3f;

    // skin lerp coef
    public float clientSkinSmoothing = 5;

    public float maxVision = 1000;

    public Map<PlatformType, List<BannerConfig>> gameBannerAds;

    public Map<PlatformType, List<BannerConfig>> portalBannerAds;

    public long gameBannerAdsRefreshPeriod;

    public long portalBannerAdsRefreshPeriod;

    public int nickMaxLength;

    /**
     * Defaults to Collections.emptyMap, so lookups work without configuration, but put calls throw
     * UnsupportedOperationException.
     */
    public Map<QuestType, List<QuestDecl>> quests = Collections.emptyMap();

    public long ratingUpdateInterval;

    public float boosterExtraRange;

    public Map<Skill, SkillDecl> skills;

    public String privacyPolicyMobileUrl = "http://snakegame.example/policy_mobile";
    public String termsOfUseMobileUrl = "http://snakegame.example/eula";
    public String googlePlayMarketSiteUrl = "https://play.google.com/store/apps/details?id=APP_ID&referrer=utm_source%3Dsite_button";
    public String appleAppStoreMarketSiteUrl = "https://itunes.apple.com/us/app/APP_NAME/idAPP_ID";
    public String facebookSharingUrl;
    public String vkSharingUrl;
    public String twitterSharingUrl;
    public String wormax2Url = "";

    public String supportEmailAddress;

    public int rewardedVideoWarningNotTop10DialogTimeoutSeconds = 5;

    public float playerCoefficient;

    public byte[] playerSkins;

    public List<OfferDecl> offers;

    public boolean halloweenTheme;
    public byte[] halloweenSkins;

    public int rewardedVideoReviveCount;
    public int rewardedVideoReviveMaxWeight;

    /**
     * getBoosterDuration multiplies by (1 + this) when the bonus is requested: a base of 10 with
     * 0.2 gives 12.
     */
    public float playerBoosterDurationCoefficient;
    /**
     * Applied by getBoosterValue only to BOOSTER_HEALTH with a positive base: 50 with 0.1 gives
     * 55.
     */
    public float playerBoosterValueCoefficient;

    /**
     * isRewardedVideoEnabled checks the first set for placement "BeforeGame" and the second for
     * "AfterGame". Each set must be non-null once its placement is queried.
     */
    public Set<PlatformType> rewardedVideoBeforeGame;
    public Set<PlatformType> rewardedVideoRevive;

    public boolean rewardedVideoReviveSingleplayerAuto = true;
    public boolean rewardedVideoReviveSingleplayerExplicit = true;

    public long rewardedVideoReviveLoadingTimeout = 3000;
    /**
     * The int product 5 * 60 * 1000 = 300000 is widened to long.
     */
    public long rewardedVideoReviveTtl = 5 * 60 * 1000;
    public float rewardedVideoReviveWeightMultiplier = 1;

    public long rewardedVideoBeforeGameLoadTimeout;

    public long interstitialCooldown = 60000;

    public String clashBannerClickUrl;
    public int playerNicknameDisappearingTime;

    public long[] notificationSubscriptionPeriod;

    // timeout for background music fade in and out while ad is loading
    public long backgroundFadeInBeforeAdTimeout = 2000;

    public boolean showPaymentSelector = true;

    public long giftBoosterDuration;
    public float botStartupAdditionalWeightChance = 0.05f;
    public float botBoosterVisionScale = 1;

    public List<String> premiumLots;
    public List<String> essenceLots;
    public Map<String, ProductConfig> products;
    public RateUsConfig rateUsConfig;

    public List<SaleType> saleLots;

    public List<SaleType> guestSaleLots;
    public long saleDuration;

    /**
     * calcArtifactSellPrice multiplies an artifact's essencePrice by this rate and truncates: 999
     * * 0.5 = 499.5 becomes 499.
     */
    public float artifactBuyPriceToSellPriceRate;
    /**
     * Each list holds one entry per level. getArtifact maps level n to index n - 1.
     */
    public Map<ArtifactType, List<ArtifactDecl>> artifacts;

    public int weightIncreaseBoosterUnlockLeague;

    public boolean enableQuests;
    public boolean enablePromocodes;
    public boolean enableGifts;
    public boolean enableSales;
    public int ratingTopSize = 10;

    public float localVisionRadius = 1.643f * VISION_RADIUS;
    public int localGamePlayersCount = 500;
    public float localGameFoodChance = 0.5f;
    public int[] localGameFoodGroup = {3, 5};
    public int[] localGameFoodSpawnDelay = {500, 1500};
    public float localGameBoosterChance = 0.02f;
    /**
     * Unlike the other weight tables, which start null, this one starts as an empty TreeMap.
     */
    public TreeMap<Float, Float> localWeightToMistake = new TreeMap<Float, Float>();

    public List<AbTest> abTests;

    public int extraLifeUnlockLeague;

    public boolean showProgressAnimationAfterPlayButtonClickedBeforeAd;

    /**
     * Only non-null matters here: when set, validatePlayerSkin accepts any id in brazilSkins
     * before any hiding rule applies. The byte value itself is not read in this class.
     */
    @CanBeNull
    @SerializerNullable
    public Byte brazilSkinsPriority;
    public byte[] brazilSkins;

    /**
     * When true, validatePlayerSkin rejects ids in halloween2Skins. An id also listed in
     * brazilSkins or mexicoSkins with that priority set is still accepted, because those checks
     * run first.
     */
    public boolean halloween2Hidden;
    public byte[] halloween2Skins;

    // If true, server will show xsolla-pay-button for every user
    public boolean showXsollaPaymentButtonForAll = false;

    public SaveProgressConfig saveProgress;

    /**
     * Works like brazilSkinsPriority but against mexicoSkins, and is checked after it.
     */
    @CanBeNull
    @SerializerNullable
    public Byte mexicoSkinsPriority;
    public byte[] mexicoSkins;

    public boolean newYearTheme;
    public byte[] newYearSkins;
    public byte[] randomSkins;

    /**
     * getSkin falls back to defaultSnakeSkin, which is declared further down beside getSkin.
     */
    public Map<Byte, SnakeSkin> snakeSkins;
    public int serverConnectAttempts = 5;

    public boolean alwaysShowDebug = false;

    public byte[] toxicColors;

    public Map<Byte, String> skinNames;

    public Map<Byte, SkinPriceConfig> skinPrices;

    public int playLatencyThreshold;

    public long forceAndroidGoogleAuthTill;

    public Map<String, Float> marketFees;

    public float selectSkinSnakeWidth = 200;
    public int gameBannerPlaceholderWidth;

    public Map<SkinPack, byte[]> skinPacks;

    public long hintDelayMs;
    public long hintAppearingTimeMs;

    /**
     * Each calc method passes its table and the weight to M.interpolateLinear with both flags
     * false and narrows the double result to float. A null table reaches that call unchecked.
     */
    public float calcAcceleration(float weight) {
        return (float) M.interpolateLinear(weightToAcceleration, weight, false, false);
    }

    /**
     * The price comes from getArtifact, so an unknown type or an out-of-range level throws before
     * the rate is applied.
     */
    public int calcArtifactSellPrice(ArtifactType artifactType, int level) {
        return (int) (getArtifact(artifactType, level).essencePrice * artifactBuyPriceToSellPriceRate);
    }

    public float calcLength(float weight) {
        return (float) M.interpolateLinear(weightToLength, weight, false, false);
    }

    /**
     * Uses the default empty table unless configuration replaces it.
     */
    public float calcLocalMistake(float weight) {
        return (float) M.interpolateLinear(localWeightToMistake, weight, false, false);
    }

    public float calcNormalSpeed(float weight) {
        return (float) M.interpolateLinear(weightToNormalSpeed, weight, false, false);
    }

    public float calcRotationRadius(float weight) {
        return (float) M.interpolateLinear(weightToRotationRadius, weight, false, false);
    }

    public float calcScale(float weight) {
        return (float) M.interpolateLinear(weightToScale, weight, false, false);
    }

    public float calcTurboSpeed(float weight) {
        return (float) M.interpolateLinear(weightToTurboSpeed, weight, false, false);
    }

    public float calcVision(float weight) {
        return (float) M.interpolateLinear(weightToVision, weight, false, false);
    }

    /**
     * Matches on the runtime class's simple name, not on any field, and returns the first match.
     * It returns null when nothing matches; abTests must be non-null for the loop.
     */
    public AbTest getAbTestByName(String name) {
        AbTest result = null;
        for (AbTest abTest : abTests) {
            if (abTest.getClass().getSimpleName().equals(name)) {
                result = abTest;
                break;
            }
        }
        return result;
    }

    /**
     * Levels are one-based. With three entries, level 3 returns index 2, while level 0, negative
     * levels and level 4 throw the exception built by BadException.die. A type absent from
     * artifacts throws the same way.
     */
    public ArtifactDecl getArtifact(ArtifactType type, int level) {
        List<ArtifactDecl> levels = artifacts.get(type);
        if (levels == null) {
            throw BadException.die("No levels of ArtifactType: " + type);
        }
        if (level <= 0 || level > levels.size()) {
            throw BadException.die("Wrong level: " + level + " levels: " + levels.size() + " type: " + type);
        }
        return levels.get(level - 1);
    }

    /**
     * A missing skin yields NaN, and every comparison with NaN is false, so callers should test
     * with Float.isNaN.
     */
    public float getBoosterDuration(FoodSkin skin, boolean includePlayerBonus) {
        Float duration = boosterDuration.get(skin);
        if (duration == null) {
            return Float.NaN;
        }
        float total = duration;
        if (includePlayerBonus) {
            total = total * (1 + playerBoosterDurationCoefficient);
        }
        return total;
    }

    /**
     * Zero and negative base values and non-health skins come back unchanged even when the bonus
     * is requested.
     */
    public float getBoosterValue(FoodSkin skin, boolean includePlayerBonus) {
        Float originalValue = boosterValue.get(skin);
        if (originalValue == null) {
            return Float.NaN;
        }
        float value = originalValue;
        if (includePlayerBonus && value > 0 && skin == FoodSkin.BOOSTER_HEALTH) {
            value = value * (1 + playerBoosterValueCoefficient);
        }
        return value;
    }

    public String getClashBannerClickUrl() {
        return clashBannerClickUrl;
    }

    public int getColor(byte colorId) {
        return Maps.getOr(foodColors, colorId, defaultFoodColor);
    }

    /**
     * With thresholds 100, 500 and 1000, rating 50 gives 0, rating 100 gives 1 because the test is
     * strict, and rating 2000 gives 2. An empty array returns -1.
     */
    public int getLeagueForRating(float rating) {
        // first league whose rating threshold is above the given rating, or the last one
        for (int i = 0; i < leagues.length; i++) {
            if (rating < leagues[i].rating) {
                return i;
            }
        }
        return leagues.length - 1;
    }

    public float getMaxRadius() {
        return maxScale * scaleRadius;
    }

    public SnakeSkin getSkin(byte skinId) {
        return Maps.getOr(snakeSkins, skinId, defaultSnakeSkin);
    }

    public SnakeSkin defaultSnakeSkin;

    /**
     * Placement names are compared exactly and case-sensitively. Any other placement, including
     * null, returns false without touching either set.
     */
    public boolean isRewardedVideoEnabled(PlatformType platform, String placement) {
        if ("BeforeGame".equals(placement)) {
            return rewardedVideoBeforeGame.contains(platform);
        } else if ("AfterGame".equals(placement)) {
            return rewardedVideoRevive.contains(platform);
        } else {
            return false;
        }
    }

    /**
     * Returns the id when accepted and -1 when rejected. The order of checks is the rule:
     * priority-enabled event lists first, then the halloween2 hiding, then the general playerSkins
     * list, and anything else is rejected.
     */
    public byte validatePlayerSkin(byte skinId) {
        if (brazilSkinsPriority != null && ArrayUtils.contains(brazilSkins, skinId)) {
            return skinId;
        }
        if (mexicoSkinsPriority != null && ArrayUtils.contains(mexicoSkins, skinId)) {
            return skinId;
        }
        if (halloween2Hidden && ArrayUtils.contains(halloween2Skins, skinId)) {
            return -1;
        }
        if (ArrayUtils.contains(playerSkins, skinId)) {
            return skinId;
        }

        return -1;
    }
}
