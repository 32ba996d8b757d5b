/*
 * Holds the shared game settings as public fields grouped by topic, plus small lookups that turn
 * those settings into per-call answers. Most curve values come from weight-keyed TreeMap tables.
 * The calc methods pass these tables to M.interpolateLinear with a snake's weight, so the tables
 * must be filled before any calc call. Other helpers read maps and arrays directly: artifact
 * levels, booster durations and values scaled by player coefficients, food colors and skins with
 * defaults, rewarded-video switches per platform, skin validation and league lookup by rating. The
 * class is marked for game serialization, and none of its methods assigns a field.
 */
package net.quamefen.snake.game;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.quamefen.snake.GameSerializable;
import net.quamefen.snake.abtest.AbTest;
import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.ArrayUtils;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;
import net.quamefen.snake.game.model.ArtifactType;
import net.quamefen.snake.game.model.FoodSkin;
import net.quamefen.snake.game.model.LeagueConfig;
import net.quamefen.snake.game.model.SkinPriceConfig;
import net.quamefen.snake.game.model.SnakeSkin;
import net.quamefen.snake.game.offers.OfferDecl;

@GameSerializable
public class SharedConfigMeta {
    /**
     * A compile-time constant shared by every instance, unlike maxVision and localVisionRadius,
     * which are per-config fields.
     */
    public static final float VISION_RADIUS = 400f;

    /**
     * Field initializers give starting values; fields without one start at zero, false or null
     * until assigned.
     */
    public int tickLength = 100;
    public int assTick95p = 150;
    public int gridSectorSize;
    public float segmentOffsetAsRadiusPercent = 2.7f;
    public float maxVision = 1000;
    public float scaleRadius = 10;
    public float maxScale;
    public int worldRadius;
    public Map<String, Float> marketFees;
    public int snailInitialWeight;
    public float snailSpeed;
    public float snailRoamChance;
    public byte snailSkin;
    public int snailMaxWeight;

    //foods & boosters:
    public float[] foodSizeRange;
    public float[] toxicFoodSizeRange;
    public float[] toxicBigFoodSizeRange;
    public float toxicFoodTTL;
    public int toxicFoodDisappearingTime;
    public byte[] toxicColors;
    public float minTurboFoodRange;
    public float minTurboFoodAmount;
    public float turboFoodConsumption;
    public float turboFoodGeneration;
    public float foodPickRadiusBase;
    public float foodPickRadiusMultiplier;
    public int foodPickTime;
    public byte[] generatedFoodColors;
    public float[] generatedFoodAmount;
    public FoodSkin[] giftBoosters;
    public long[] giftBoosterPeriod;
    public long giftBoosterDuration;
    public float[] bigFoodSizeRange;
    public float bigFoodPickRadiusBase;
    public float bigFoodPickRadiusMultiplier;
    /**
     * These two maps feed getBoosterDuration and getBoosterValue; a FoodSkin absent from either
     * map yields NaN there rather than zero.
     */
    public Map<FoodSkin, Float> boosterDuration;
    public Map<FoodSkin, Float> boosterValue;
    public Map<FoodSkin, Long> rewardedVideoBoosters;
    public float boosterExtraRange;
    public int extraLives;
    public int foodAppearingTime;
    public List<FoodSkin> specialGeneratedBoosterTypes;
    public List<FoodSkin> generatedBoosterTypes;

    //skills:
    public float clientRadiusChangeSmoothing = 0.3F;
    public float clientSkinSmoothing = 5;
    public float clientLagCompensationTime;
    /**
     * Per-skill duration and cooldown, keyed by the Skill enum.
     */
    public Map<Skill, SkillDecl> skills;

    //bots spawning:
    public byte[] playerSkins;
    public byte[] randomSkins;
    public int[] botStartupAdditionalWeightRange;
    public float botStartupAdditionalWeightChance = 0.05f;
    public int initialSnakeWeight;
    public int weightIncreaseBoosterUnlockLeague;
    public float minSnakeWeight;
    public float visualSegmentRadiusToStepRate;
    public float botGenerationTurboBotChance;
    public float botUseTurboChance;
    public float botRoamChance;
    public int botFatWeight;
    public float[] botGenerationFearPercentRange;
    public long botNotReturnForFoodAfterFearMs;
    public float botBoosterVisionScale = 1;

    //ranking:
    public int ratingTopSize = 10;
    public long ratingUpdateInterval;

    //artifacts:
    public Map<ArtifactType, List<ArtifactDecl>> artifacts;
    /**
     * Multiplied by an artifact's essencePrice in calcArtifactSellPrice, so 0.5 turns a price of
     * 100 into a sell price of 50.
     */
    public float artifactBuyPriceToSellPriceRate;
    public int newArtifactsUnlockLeague;

    //local game:
    public float localVisionRadius = 657.2f;
    public int localGamePlayersCount = 500;
    public float localGameFoodChance = 0.5f;
    public int[] localGameFoodGroup = new int[]{3, 5};
    public int[] localGameFoodSpawnDelay = new int[]{500, 1500};
    public float localGameBoosterChance = 0.02f;
    /**
     * Starts as an empty table, so calcLocalMistake has a non-null map unless another value is
     * assigned.
     */
    public TreeMap<Float, Float> localWeightToMistake = new TreeMap<>();

    //leagues:
    public LeagueConfig[] leagues;
    public Map<Byte, Integer> foodColors;

    /**
     * Fallbacks passed to Maps.getOr by getSkin and getColor for bytes with no entry in snakeSkins
     * or foodColors.
     */
    public SnakeSkin defaultSnakeSkin;
    public Integer defaultFoodColor;
    public Map<Byte, SnakeSkin> snakeSkins;
    public Map<Byte, SkinPriceConfig> skinPrices;

    public Map<PlatformType, List<BannerConfig>> gameBannerAds;

    public long gameBannerAdsRefreshPeriod;
    public int gameBannerPlaceholderWidth;

    public Map<PlatformType, List<BannerConfig>> portalBannerAds;

    public long portalBannerAdsRefreshPeriod;

    public int foodGenerationRadius;

    /**
     * Defaults to an immutable empty map, so reads find nothing and any put throws
     * UnsupportedOperationException until a real map is assigned.
     */
    public Map<QuestType, List<QuestDecl>> quests = Collections.emptyMap();

    //urls
    public String privacyPolicyMobileUrl = "http://game.example/policy_mobile";
    public String termsOfUseMobileUrl = "http://game.example/eula";

    public String facebookSharingUrl;
    public String vkSharingUrl;
    public String twitterSharingUrl;
    public String googlePlayMarketSiteUrl = "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=utm_source%3Dsite_button";
    public String appleAppStoreMarketSiteUrl = "https://itunes.apple.com/us/app/YOUR_APP_NAME/idYOUR_APP_ID";
    public String clashBannerClickUrl;
    public String wormax2Url = "";

    public String getClashBannerClickUrl() {
        return clashBannerClickUrl;
    }

    public int playerNicknameDisappearingTime;
    public int nickMaxLength;
    public byte[] botSkins;

    public SaveProgressConfig saveProgress;

    public List<SaleType> saleLots;
    public List<SaleType> guestSaleLots;

    public long saleDuration;

    public List<String> essenceLots;
    public List<String> premiumLots;

    public boolean enableSales;
    public boolean enableGifts;
    public boolean enableQuests;
    public boolean enablePromocodes;

    //offers
    public List<OfferDecl> offers;

    public Map<String, ProductConfig> products;

    public boolean newYearTheme;
    public boolean halloweenTheme;
    public boolean halloween2Hidden;
    public byte[] newYearSkins;
    public byte[] halloweenSkins;
    public byte[] halloween2Skins;

    public long dyingTime;
    public TreeMap<Float, Float> weightToFoodOnDeath;
    public TreeMap<Float, Float> weightToFoodCountPerSegmentOnDeath;
    public double deadShadowDuration;
    public float deadShadowSpawnFoodCoefficient;

    public long hintDelayMs;
    public long hintAppearingTimeMs;

    public long notificationSubscriptionPeriod[];

    public List<AbTest> abTests;

    public String supportEmailAddress;

    public long rewardedVideoBeforeGameLoadTimeout;
    /**
     * Platforms allowed a rewarded video at the two places isRewardedVideoEnabled knows:
     * BeforeGame reads rewardedVideoBeforeGame and AfterGame reads rewardedVideoRevive.
     */
    public Set<PlatformType> rewardedVideoBeforeGame;
    public Set<PlatformType> rewardedVideoRevive;
    //revive
    public int rewardedVideoReviveCount;
    public int rewardedVideoReviveMaxWeight;
    public int rewardedVideoWarningNotTop10DialogTimeoutSeconds = 5;
    public boolean rewardedVideoReviveSingleplayerAuto = true;
    public boolean rewardedVideoReviveSingleplayerExplicit = true;
    public long rewardedVideoReviveLoadingTimeout = 3000;
    /**
     * Computed in int arithmetic as 300000 and widened to long; interstitialCooldown below works
     * the same way and gives 60000.
     */
    public long rewardedVideoReviveTtl = 5 * 60 * 1000;
    public float rewardedVideoReviveWeightMultiplier = 1;

    public boolean showProgressAnimationAfterPlayButtonClickedBeforeAd;

    public long interstitialCooldown = 60 * 1000;

    public long backgroundFadeInBeforeAdTimeout = 2000;

    public boolean showPaymentSelector = true;

    public float snakeShiftCoefficient = 0.75f;

    public int serverConnectAttempts = 5;

    public boolean alwaysShowDebug = false;

    public long forceAndroidGoogleAuthTill;

    public long gameClosingTimeoutAfterDisable;
    public long gameStoppingTimeoutAfterDisable;

    public int playLatencyThreshold;

    public float selectSkinSnakeWidth = 200;

    /**
     * Fractions added to 1 before scaling: getBoosterValue multiplies by 1 +
     * playerBoosterValueCoefficient and getBoosterDuration by 1 +
     * playerBoosterDurationCoefficient, so 0.2 means a 20 percent boost.
     */
    public float playerBoosterValueCoefficient;
    public float playerBoosterDurationCoefficient;
    public float playerAdditionalFoodCoefficient;

    public float playerCoefficient;

    public boolean showXsollaPaymentButtonForAll = false;

    public float slugScale;

    public Map<SkinPack, byte[]> skinPacks;

    public Map<Byte, String> skinNames;

    public RateUsConfig rateUsConfig;

    public int minimapJoinedSectors;

    public int extraLifeUnlockLeague;
    public byte[] mexicoSkins;
    /**
     * Null means Mexico skins get no special pass in validatePlayerSkin; any non-null value lets
     * them through, whatever its number.
     */
    @CanBeNull
    @SerializerNullable
    public Byte mexicoSkinsPriority;

    public byte[] brazilSkins;
    /**
     * Read the same way as mexicoSkinsPriority: only its null check matters in validatePlayerSkin.
     */
    @CanBeNull
    @SerializerNullable
    public Byte brazilSkinsPriority;

    /**
     * Matches on each test's runtime simple class name, not on a field, so the name must equal the
     * subclass's simple name; the first match in list order wins and null means none matched.
     */
    public AbTest getAbTestByName(String name) {
        for (AbTest abTest : abTests) {
            if (abTest.getClass().getSimpleName().equals(name)) {
                return abTest;
            }
        }
        return null;
    }

    /**
     * Levels are 1-based: with three declarations, level 1 returns index 0 and level 3 index 2,
     * while level 0 or 4 ends in BadException.die. A type missing from the map fails the same way.
     */
    public ArtifactDecl getArtifact(ArtifactType type, int level) {
        List<ArtifactDecl> artifactDecls = artifacts.get(type);
        if (artifactDecls == null) {
            throw BadException.die("No levels of ArtifactType: " + type);
        }
        if (level <= 0 || level > artifactDecls.size()) {
            throw BadException.die("Wrong level: " + level + " levels: " + artifactDecls.size() + " type: " + type);
        }
        return artifactDecls.get(level - 1);
    }

    /**
     * Each interpolating method looks up its own weight-keyed table, declared further down, and
     * lets M.interpolateLinear derive the value for the given weight; every one passes the same
     * two false flags.
     */
    public float calcLength(float weight) {
        return (float) M.interpolateLinear(weightToLength, weight, false, false);
    }

    public float calcScale(float weight) {
        return (float) M.interpolateLinear(weightToScale, weight, false, false);
    }

    /**
     * Product of the two fields, so maxScale 3 with the default scaleRadius of 10 gives 30.
     */
    public float getMaxRadius() {
        return maxScale * scaleRadius;
    }

    public float calcNormalSpeed(float weight) {
        return (float) M.interpolateLinear(weightToNormalSpeed, weight, false, false);
    }

    public float calcTurboSpeed(float weight) {
        return (float) M.interpolateLinear(weightToTurboSpeed, weight, false, false);
    }

    public float calcRotationRadius(float weight) {
        return (float) M.interpolateLinear(weightToRotationRadius, weight, false, false);
    }

    public float calcAcceleration(float weight) {
        return (float) M.interpolateLinear(weightToAcceleration, weight, false, false);
    }

    public float calcVision(float weight) {
        return (float) M.interpolateLinear(weightToVision, weight, false, false);
    }

    public float calcLocalMistake(float weight) {
        return (float) M.interpolateLinear(localWeightToMistake, weight, false, false);
    }

    /**
     * Returns NaN for a skin with no configured duration; NaN compares false with everything, so
     * test it with Float.isNaN. With amplify, a duration of 10 and a coefficient of 0.2 give 12.
     */
    public float getBoosterDuration(FoodSkin foodSkin, boolean withAmplify) {
        Float bd = boosterDuration.get(foodSkin);
        if (bd == null) {
            return Float.NaN;
        }
        float duration = bd;
        if (withAmplify) {
            duration *= 1 + playerBoosterDurationCoefficient;
        }
        return duration;
    }

    /**
     * Unlike getBoosterDuration, amplification applies only to BOOSTER_HEALTH and only when its
     * base value is positive. A base of 5 with coefficient 0.2 becomes 6, while every other skin
     * keeps its raw value.
     */
    public float getBoosterValue(FoodSkin foodSkin, boolean withAmplify) {
        Float bv = boosterValue.get(foodSkin);
        if (bv == null) {
            return Float.NaN;
        }
        float value = bv;
        if (withAmplify && value > 0 && foodSkin == FoodSkin.BOOSTER_HEALTH) {
            value *= 1 + playerBoosterValueCoefficient;
        }
        return value;
    }

    /**
     * Weight-keyed curves read by the calc methods above; TreeMap keeps each table sorted by
     * weight.
     */
    public TreeMap<Float, Skill> weightToSkill;
    public TreeMap<Float, Float> weightToEssence;
    public TreeMap<Float, Float> weightToVision, weightToNormalSpeed, weightToTurboSpeed,
            weightToRotationRadius, weightToAcceleration, weightToLength, weightToScale;

    /**
     * Reuses getArtifact, so the same type and level checks apply. The cast truncates toward zero,
     * so 99 times 0.5 yields 49.
     */
    public int calcArtifactSellPrice(ArtifactType artifactType, int level) {
        return (int) (getArtifact(artifactType, level).essencePrice * artifactBuyPriceToSellPriceRate);
    }

    /**
     * Looks the byte up in foodColors via Maps.getOr with defaultFoodColor as the fallback, then
     * unboxes the result to int.
     */
    public int getColor(byte food) {
        return Maps.getOr(foodColors, food, defaultFoodColor);
    }

    public SnakeSkin getSkin(byte custom) {
        return Maps.getOr(snakeSkins, custom, defaultSnakeSkin);
    }

    /**
     * Any where value other than the exact strings BeforeGame and AfterGame returns false. The
     * comparison is case-sensitive, and a null where gives false because the literal is the
     * receiver.
     */
    public boolean isRewardedVideoEnabled(PlatformType platformType, String where) {
        if ("BeforeGame".equals(where)) {
            return rewardedVideoBeforeGame.contains(platformType);
        } else if ("AfterGame".equals(where)) {
            return rewardedVideoRevive.contains(platformType);
        }
        return false;
    }

    /**
     * Returns the skin if allowed and -1 otherwise. Brazil and Mexico skins pass when their
     * priority is set, even if absent from playerSkins. Only after that are hidden halloween2
     * skins rejected, so a skin in both a prioritized set and halloween2Skins still passes.
     */
    public byte validatePlayerSkin(byte skin) {
        if (brazilSkinsPriority != null && ArrayUtils.contains(brazilSkins, skin)) {
            return skin;
        }
        if (mexicoSkinsPriority != null && ArrayUtils.contains(mexicoSkins, skin)) {
            return skin;
        }
        if (halloween2Hidden && ArrayUtils.contains(halloween2Skins, skin)) {
            return -1;
        }
        return ArrayUtils.contains(playerSkins, skin) ? skin : -1;
    }

    /**
     * Finds the first threshold strictly above rating: with thresholds 100, 500 and 1000, rating
     * 50 gives 0, rating 100 gives 1, and rating 2000 falls through to the last index, 2. An empty
     * array yields -1.
     */
    public int getLeagueForRating(float rating) {
        for (int i = 0; i < this.leagues.length; i++) {
            if (rating < this.leagues[i].rating) {
                return i;
            }
        }
        return this.leagues.length - 1;
    }
}
