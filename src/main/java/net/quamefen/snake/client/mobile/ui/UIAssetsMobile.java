/*
 * Declares the mobile client's UI images as static constants, each made through AssetGroup.UI or
 * AssetGroup.UI_MOBILE_SHOP from a path. Stretchable images go through ninepatchImage with four
 * extra numbers. Lookup tables group images by game key: skills, booster food skins, control
 * types, the letters I, V and X, and artifact type with five levels built in loops. Initializing
 * the class also stores a UIAssets.PpiDependentAssets implementation in
 * UIAssets.ppiDependentAssets that serves images from these fields, so that hook is set only after
 * something first touches this class. getArtifact and getLatinNumberImages turn a level or a
 * number into images from these tables.
 */
package net.quamefen.snake.client.mobile.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.view.assets.AssetGroup;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.M;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.asset.NinepatchImageAsset;

/**
 * Has only static members and no instance state. Every field is assigned once during class
 * initialization, in declaration order, and the static block runs after all of them because it
 * follows the last field.
 */
public class UIAssetsMobile {
    /**
     * Besides direct use, getPreLoaderImage in the static block returns this image.
     */
    public static final ImageAsset SEARCH_SERVER_ANIMATION = AssetGroup.UI.image("mobile/preloader");
    /**
     * The four numbers after the path are passed to ninepatchImage unchanged. Each plain and
     * pressed button pair below gets identical numbers, so the two images of a pair are built
     * alike.
     */
    public static final ImageAsset BUTTON_DEFAULT = AssetGroup.UI.ninepatchImage("mobile/skin/button_default", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_DEFAULT_PRESS = AssetGroup.UI.ninepatchImage("mobile/skin/button_default_press", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_BLUE = AssetGroup.UI.ninepatchImage("mobile/skin/button_large_blue", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_BLUE_PRESS = AssetGroup.UI.ninepatchImage("mobile/skin/button_large_blue_press", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_PURPLE = AssetGroup.UI.ninepatchImage("mobile/skin/button_large_purple", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_PURPLE_PRESS = AssetGroup.UI.ninepatchImage("mobile/skin/button_large_purple_press", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_SMALL = AssetGroup.UI.ninepatchImage("mobile/skin/button_small", 71, 71, 0, 0);
    public static final ImageAsset BUTTON_SMALL_PRESS = AssetGroup.UI.ninepatchImage("mobile/skin/button_small_press", 71, 71, 0, 0);
    /**
     * The two tabbar shadow images below use the opposite number pattern from this background:
     * zeros first, then equal values.
     */
    public static final ImageAsset TABBAR_BG = AssetGroup.UI.ninepatchImage("mobile/skin/tabbar_bg", 59, 59, 45, 45);
    public static final ImageAsset TABBAR_SHADOW_LEFT = AssetGroup.UI.ninepatchImage("mobile/skin/tabbar_shadow_left", 0, 0, 61, 61);
    public static final ImageAsset TABBAR_SHADOW_RIGHT = AssetGroup.UI.ninepatchImage("mobile/skin/tabbar_shadow_right", 0, 0, 61, 61);
    public static final ImageAsset TAB = AssetGroup.UI.ninepatchImage("mobile/skin/tab", 145, 145, 0, 0);
    public static final ImageAsset TAB_SELECTED = AssetGroup.UI.ninepatchImage("mobile/skin/tab_selected", 145, 145, 0, 0);
    public static final ImageAsset CONTENTFRAME_BG = AssetGroup.UI.ninepatchImage("mobile/skin/contentframe_bg", 42, 42, 42, 42);
    public static final ImageAsset CONTENTFRAME_TOP = AssetGroup.UI.ninepatchImage("mobile/skin/contentframe_top", 162, 162, 0, 0);
    public static final ImageAsset TEXT_FIELD = AssetGroup.UI.ninepatchImage("mobile/skin/text_field", 47, 47, 0, 0);
    public static final ImageAsset CURSOR = AssetGroup.UI.image("mobile/skin/cursor");
    public static final ImageAsset SELECTION = AssetGroup.UI.image("mobile/skin/selection");

    /**
     * The remaining ImageAsset fields are declared as ImageAsset even when built by
     * ninepatchImage, so callers that need ninepatch-specific members must use the fields declared
     * as NinepatchImageAsset.
     */
    public static final ImageAsset MAP = AssetGroup.UI.image("mobile/map");
    /**
     * Has entries only for TURBO, STOP and GHOST. Any other Skill has no image in this table.
     */
    public static final Map<Skill, ImageAsset> SKILLS = Maps.<Skill, ImageAsset>newHashMap()
            .put(Skill.TURBO, AssetGroup.UI.image("mobile/skill/turbo"))
            .put(Skill.STOP, AssetGroup.UI.image("mobile/skill/stop"))
            .put(Skill.GHOST, AssetGroup.UI.image("mobile/skill/ghost"))
            .build();
    /**
     * SKILL_DARK and SKILL_ACTIVE are single images shared by every skill, not per-skill entries
     * like SKILLS.
     */
    public static final ImageAsset SKILL_DARK = AssetGroup.UI.image("mobile/skill/skill_dark");
    public static final ImageAsset SKILL_ACTIVE = AssetGroup.UI.image("mobile/skill/skill_active");
    public static final ImageAsset BOOST_ICON_BACK = AssetGroup.UI.image("mobile/boost/icon_boost_back");
    public static final ImageAsset BOOST_ICON_CD = AssetGroup.UI.image("mobile/boost/icon_boost_cd");
    public static final ImageAsset BOOST_ICON_CD_BACK = AssetGroup.UI.image("mobile/boost/icon_boost_cd_back");
    /**
     * Maps six booster skins to in-game boost icons under mobile/boost. The last line holds two
     * put calls, FREE_TURBO and LENGTH. BOOSTER_IMAGE_ASSETS_MAP keys the same six skins to the
     * gift_boost images, and that map, not this one, backs getBoostIcon.
     */
    public static final Map<FoodSkin, ImageAsset> BOOST_ICONS = Maps.<FoodSkin, ImageAsset>newHashMap()
            .put(FoodSkin.BOOSTER_HEALTH, AssetGroup.UI.image("mobile/boost/icon_boost_m"))
            .put(FoodSkin.BOOSTER_TOXIC, AssetGroup.UI.image("mobile/boost/icon_boost_poison"))
            .put(FoodSkin.BOOSTER_SPYGLASS, AssetGroup.UI.image("mobile/boost/icon_boost_r_vision"))
            .put(FoodSkin.BOOSTER_MAGNET, AssetGroup.UI.image("mobile/boost/icon_boost_r_eat"))
            .put(FoodSkin.BOOSTER_FREE_TURBO, AssetGroup.UI.image("mobile/boost/icon_boost_no_m")).put(FoodSkin.BOOSTER_LENGTH, AssetGroup.UI.image("mobile/boost/icon_boost_length"))
            .build();
    public static final ImageAsset EXTRA_LIFE_ICON = AssetGroup.UI.image("mobile/boost/icon_extra_life");


    /**
     * Declared as NinepatchImageAsset rather than ImageAsset, so callers get the ninepatch type
     * without a cast. The same holds for BUTTON_BORDERED and QUEST_TAKE_REWARD_BUTTON.
     */
    public static final NinepatchImageAsset COUNTER_GREEN_BG = AssetGroup.UI.ninepatchImage("mobile/counter_green_bg", 15, 15, 0, 0);


    public static final ImageAsset SNAKE_DIRECTION_ARROW = AssetGroup.UI.image("mobile/snake_direction_arrow");
    public static final ImageAsset JOYSTICK_BG = AssetGroup.UI.image("mobile/joystick_bg");
    public static final ImageAsset JOYSTICK_FINGER = AssetGroup.UI.image("mobile/joystick_finger");
    public static final ImageAsset FLIP = AssetGroup.UI.image("mobile/settings/flip");

    /**
     * One settings image per control type: ARROW, ACCELEROMETER, JOYSTICK and CLASSIC.
     */
    public static final Map<MobileSettings.ControlType, ImageAsset> SETTINGS_CONTROL_TYPES = Maps.<MobileSettings.ControlType, ImageAsset>newHashMap()
            .put(MobileSettings.ControlType.ARROW, AssetGroup.UI.image("mobile/settings/arrow"))
            .put(MobileSettings.ControlType.ACCELEROMETER, AssetGroup.UI.image("mobile/settings/accelerometer"))
            .put(MobileSettings.ControlType.JOYSTICK, AssetGroup.UI.image("mobile/settings/joystick"))
            .put(MobileSettings.ControlType.CLASSIC, AssetGroup.UI.image("mobile/settings/classic"))
            .build();


    public static final ImageAsset CHANGE_ACCOUNT_IMAGE = AssetGroup.UI.image("mobile/settings/account");
    public static final ImageAsset LOGOUT_IMAGE = AssetGroup.UI.image("mobile/settings/logout");
    public static final ImageAsset ACCOUNT_GAME_CENTER_IMAGE = AssetGroup.UI.image("mobile/settings/game_center");
    public static final ImageAsset ACCOUNT_GAME_CENTER_SELECTED_IMAGE = AssetGroup.UI.image("mobile/settings/game_center_selected");
    public static final ImageAsset ACCOUNT_DEVICE_IMAGE = AssetGroup.UI.image("mobile/settings/device");
    public static final ImageAsset ACCOUNT_DEVICE_SELECTED_IMAGE = AssetGroup.UI.image("mobile/settings/device_selected");
    public static final NinepatchImageAsset BUTTON_BORDERED = AssetGroup.UI.ninepatchImage("mobile/skin/button_bordered", 47, 47, 0, 0);
    public static final ImageAsset BUTTON_CLOSE = AssetGroup.UI.image("mobile/close_btn");

    public static final ImageAsset STARS = AssetGroup.UI.image("mobile/rateapp/stars");
    public static final ImageAsset ICON_LIKE_HAND = AssetGroup.UI.image("mobile/rateapp/hand_icon_110");
    public static final ImageAsset IMAGE_WORM_COLOR = AssetGroup.UI.image("mobile/rateapp/worm_color");
    public static final ImageAsset IMAGE_WORM_COW = AssetGroup.UI.image("mobile/rateapp/worm_cow");
    public static final ImageAsset IMAGE_WORM_PINK = AssetGroup.UI.image("mobile/rateapp/worm_pink");

    /**
     * WINDOW, WINDOW_BG and WINDOW_HEADER_BG pass equal numbers on all four sides to
     * ninepatchImage, unlike the buttons, which pass zeros for the last two.
     */
    public static final ImageAsset WINDOW = AssetGroup.UI.ninepatchImage("mobile/skin/window", 30, 30, 30, 30);
    public static final ImageAsset WINDOW_BG = AssetGroup.UI.ninepatchImage("mobile/skin/window_bg", 48, 48, 48, 48);
    public static final ImageAsset WINDOW_HEADER_BG = AssetGroup.UI.ninepatchImage("mobile/skin/window_header_bg", 48, 48, 48, 48);
    public static final ImageAsset SOUND_SETTINGS_FRAME = AssetGroup.UI.image("mobile/sound_settings/frame");
    public static final ImageAsset CHOOSE_PROGRESS_CARD_HEADER_BG = AssetGroup.UI.ninepatchImage("mobile/save_progress/choose_progress_card_header_bg", 48, 48, 48, 48);
    public static final ImageAsset CHOOSE_PROGRESS_CARD_BG = AssetGroup.UI.ninepatchImage("mobile/save_progress/choose_progress_card_bg", 48, 48, 48, 48);
    public static final ImageAsset SAVE_PROGRESS_RATING = AssetGroup.UI.image("mobile/save_progress/rating_icon");
    public static final ImageAsset SAVE_PROGRESS_ESSENCE = AssetGroup.UI.image("mobile/save_progress/essence_icon");
    public static final ImageAsset SAVE_PROGRESS_DEVICE = AssetGroup.UI.image("mobile/save_progress/device_icon");
    public static final ImageAsset SAVE_PROGRESS_GOOGLE = AssetGroup.UI.image("mobile/save_progress/google_icon");
    public static final ImageAsset SAVE_PROGRESS_BUTTON = AssetGroup.UI.ninepatchImage("mobile/save_progress/button_green_middle", 63, 63, 0, 0);
    public static final ImageAsset SAVE_PROGRESS_BUTTON_PRESS = AssetGroup.UI.ninepatchImage("mobile/save_progress/button_green_middle_press", 63, 63, 0, 0);


    //rewards
    public static final ImageAsset ICON_VIDEO = AssetGroup.UI.image("mobile/icon_video");
    public static final ImageAsset COUNTDOWN = AssetGroup.UI.image("mobile/countdown");
    public static final ImageAsset COUNTDOWN_BG = AssetGroup.UI.image("mobile/countdown_bg");
    public static final ImageAsset SNAIL_SAD = AssetGroup.UI.image("mobile/snail_sad");
    public static final ImageAsset SNAIL_SMILED = AssetGroup.UI.image("mobile/snail_smiled");
    public static final ImageAsset HEART_ICON = AssetGroup.UI.image("mobile/heart");
    public static final ImageAsset ICON_CHECK = AssetGroup.UI.image("mobile/check_icon");

    //reward
    public static final ImageAsset BUBBLE = AssetGroup.UI.ninepatchImage("mobile/reward/bubble", 255, 255, 140, 90);
    public static final ImageAsset ICON_HEART_162 = AssetGroup.UI.image("mobile/reward/icon_heart_162");
    public static final ImageAsset ICON_ESSENCE_162 = AssetGroup.UI.image("mobile/reward/icon_essence_162");
    public static final ImageAsset LABEL_BG_BLUE = AssetGroup.UI.image("mobile/reward/label_bg_blue");
    public static final ImageAsset LABEL_BG_ORANGE = AssetGroup.UI.image("mobile/reward/label_bg_orange");
    public static final ImageAsset BUTTON_ACTIVATED_TICK = AssetGroup.UI.image("mobile/reward/button_activated_tick");
    public static final ImageAsset BUTTON_ACTIVATED_OPTION = AssetGroup.UI.ninepatchImage("mobile/reward/button_activated_option", 71, 71, 0, 0);
    public static final ImageAsset LABEL_PLUS_ONE = AssetGroup.UI.image("mobile/reward/label_plus_one");
    public static final ImageAsset ICON_TICK_104 = AssetGroup.UI.image("mobile/reward/icon_tick_104");
    public static final ImageAsset INFO_BG = AssetGroup.UI.ninepatchImage("mobile/reward/info_bg", 49, 49, 0, 0);
    public static final ImageAsset ICON_BINOCULARS = AssetGroup.UI.image("mobile/reward/icon_binoculars");
    public static final ImageAsset ICON_MAGNET = AssetGroup.UI.image("mobile/reward/icon_magnet");
    public static final ImageAsset ICON_WEIGHT = AssetGroup.UI.image("mobile/reward/icon_weight");
    public static final ImageAsset BACKGROUND_REWARD_AMOUNT = AssetGroup.UI.ninepatchImage("mobile/reward/background_reward_amount", 23, 23, 0, 0);
    public static final ImageAsset SEPARATOR_LINE = AssetGroup.UI.ninepatchImage("mobile/reward/separator_line", 208, 208, 0, 0);
    public static final ImageAsset ICON_BOOST_ESSENCE = AssetGroup.UI.image("mobile/reward/icon_boost_essence");
    public static final ImageAsset ICON_ESSENCE = AssetGroup.UI.image("mobile/reward/icon_essence");


    public static final ImageAsset LOGO = AssetGroup.UI.image("mobile/logo");
    public static final ImageAsset LOGO_NEW_YEAR = AssetGroup.UI.image("mobile/logo_new_year");
    public static final ImageAsset LOGO_HALLOWEEN = AssetGroup.UI.image("mobile/logo_halloween");
    public static final ImageAsset EMPTY_BUTTON = AssetGroup.UI.image("mobile/empty_button");
    public static final ImageAsset ESSENCE_BUTTON = AssetGroup.UI.image("mobile/essence");
    public static final ImageAsset OFFERS_BUTTON = AssetGroup.UI.image("mobile/offers");
    public static final ImageAsset PREMIUM_BUTTON = AssetGroup.UI.image("mobile/premium");
    public static final ImageAsset RATING_BUTTON = AssetGroup.UI.image("mobile/rating");
    public static final ImageAsset SETTINGS_BUTTON = AssetGroup.UI.image("mobile/settings");
    public static final ImageAsset MAIL_TO_BUTTON = AssetGroup.UI.image("mobile/mail_to");
    public static final ImageAsset X_BUTTON = AssetGroup.UI.image("mobile/x");
    public static final ImageAsset SHOP_BUTTON = AssetGroup.UI.image("mobile/shop");
    public static final ImageAsset SKINS_BUTTON = AssetGroup.UI.image("mobile/skins");
    public static final ImageAsset CONGRATS_ALERT_HEADER = AssetGroup.UI.image("mobile/congrats_alert_header");
    public static final ImageAsset ESSENCE_BIG_ICON = AssetGroup.UI.image("mobile/essence_icon");
    public static final ImageAsset PREMIUM_ICON = AssetGroup.UI.image("mobile/premium/premium_icon");
    public static final ImageAsset BUTTON_BUY_PREMIUM = AssetGroup.UI.image("mobile/premium/buy_premium_button");
    public static final ImageAsset ICON_MONEY = AssetGroup.UI.image("mobile/icon_money");
    public static final ImageAsset ICON_CROWN = AssetGroup.UI.image("mobile/crown");
    public static final ImageAsset SALE_IMAGE = AssetGroup.UI.image("mobile/sale_icon");

    public static final ImageAsset DISCOUNT_50_IMAGE = AssetGroup.UI.image("mobile/sale/discount_50");
    public static final ImageAsset DISCOUNT_70_IMAGE = AssetGroup.UI.image("mobile/sale/discount_70");
    public static final ImageAsset DISCOUNT_75_IMAGE = AssetGroup.UI.image("mobile/sale/discount_75");
    public static final ImageAsset EXTRA_LIFE_IMAGE = AssetGroup.UI.image("mobile/sale/extra_life");
    public static final ImageAsset FRAME = AssetGroup.UI.image("mobile/sale/frame");
    public static final ImageAsset TIMER = AssetGroup.UI.image("mobile/timer");

    /**
     * From here the shop images use the UI_MOBILE_SHOP group instead of UI. BUTTON_BACK and the
     * later rating and quest fields switch back to UI.
     */
    public static final ImageAsset ART_SLOT_SELECTION = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/selection");
    public static final ImageAsset ART_PURCHASED = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/check_icon");
    public static final ImageAsset ART_PURCHASED_FADED = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/check_icon_faded");

    /**
     * Built by defineArtifacts while the class initializes. That method reads no other field of
     * this class, so its place in the declaration order does not affect its result.
     */
    public static final Map<ArtifactType, List<ImageAsset>> ARTIFACTS = defineArtifacts();
    /**
     * Holds five numbered locked images, LOCKED_1 to LOCKED_5. LOCKED_ARTIFACT on the next line is
     * a separate single image whose path has no number suffix.
     */
    public static final List<ImageAsset> LOCKED_ARTIFACTS = defineLockedArtifacts();
    public static final ImageAsset LOCKED_ARTIFACT = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/artifact/LOCKED");
    public static final ImageAsset SHOP_BUTTON_PRICE = AssetGroup.UI_MOBILE_SHOP.ninepatchImage("mobile/shop/button_price", 45, 45, 0, 0);

    public static final ImageAsset OFFER_ITEM_BG = AssetGroup.UI_MOBILE_SHOP.ninepatchImage("mobile/shop/offer/item_bg", 50, 50, 50, 50);

    public static final ImageAsset OFFER_5_ITEM_HEADER = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/header");
    public static final ImageAsset OFFER_5_ITEM_ESSENCE = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/essence");
    /**
     * Four images where index i holds artifacts_level_(i+1), so level 1 is at index 0. Indexing
     * with 4 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final ImageAsset[] OFFER_5_ITEM_ARTIFACTS_LEVELS = new ImageAsset[]{
            AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/artifacts_level_1"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/artifacts_level_2"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/artifacts_level_3"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/artifacts_level_4")
    };
    public static final ImageAsset OFFER_5_ITEM_IMPROVE_ESSENCE = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/improve_essence");
    public static final ImageAsset OFFER_5_ITEM_IMPROVE_MAGNET = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/improve_magnet");
    public static final ImageAsset OFFER_5_ITEM_IMPROVE_GAIN_WEIGHT = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/5_item/improve_gain_weight");

    public static final ImageAsset OFFER_IMPROVE_ITEM_PANEL = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/improve_item/panel");
    public static final ImageAsset OFFER_IMPROVE_ITEM_ESSENCE = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/improve_item/improve_essence");
    public static final ImageAsset OFFER_IMPROVE_ITEM_MAGNET = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/improve_item/improve_magnet");
    public static final ImageAsset OFFER_IMPROVE_ITEM_GAIN_WEIGHT = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/improve_item/improve_gain_weight");
    public static final ImageAsset OFFER_IMPROVE_ITEM_NO_ADS = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/improve_item/no_ads");

    public static final ImageAsset OFFER_SKINS_NO_ADS_PANEL = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/skins_no_ads/panel");
    public static final ImageAsset OFFER_SKINS_NO_ADS_RIBBON = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/skins_no_ads/ribbon");

    public static final ImageAsset OFFER_NO_ADS = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/no_ads/no_ads");
    public static final ImageAsset OFFER_NO_ADS_INF = AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/offer/no_ads/no_ads_inf");


    public static final ImageAsset BUTTON_BACK = AssetGroup.UI.image("mobile/back");
    public static final ImageAsset BUTTON_SCROLL_LEFT = AssetGroup.UI.image("mobile/rating/arrow_left");
    public static final ImageAsset BUTTON_SCROLL_RIGHT = AssetGroup.UI.image("mobile/rating/arrow_right");


    /**
     * The rating scroll and knob below are loaded from ui/rating paths, while the rest of the
     * rating images come from mobile/rating.
     */
    public static final ImageAsset RATING_TABLE_HEADER = AssetGroup.UI.ninepatchImage("mobile/rating/header", 44, 44, 0, 0);
    public static final ImageAsset RATING_SCROLL = AssetGroup.UI.image("ui/rating/scroll");
    public static final ImageAsset RATING_SCROLL_KNOB = AssetGroup.UI.image("ui/rating/scroll_knob");
    public static final ImageAsset RATING_TABLE_SEPARATOR = AssetGroup.UI.image("mobile/rating/separator");
    public static final ImageAsset RATING_LOCK_LEAGUE = AssetGroup.UI.image("mobile/rating/lock_league");

    public static final ImageAsset RATING_STAR = AssetGroup.UI.image("mobile/rating/star");
    public static final ImageAsset BORDER = AssetGroup.UI.ninepatchImage("mobile/rating/border", 35, 35, 35, 35);

    public static final ImageAsset SHARE_ANDROID = AssetGroup.UI.image("mobile/share_android");
    public static final ImageAsset SHARE_IOS = AssetGroup.UI.image("mobile/share_ios");

    public static final ImageAsset QUEST_BUTTON = AssetGroup.UI.image("mobile/quest");
    public static final ImageAsset QUEST_DONE_BUTTON = AssetGroup.UI.image("mobile/quest_done");
    public static final ImageAsset QUEST_CARD_BG = AssetGroup.UI.image("mobile/quest/card_bg");
    public static final ImageAsset QUEST_REWARD_ESSENCE = AssetGroup.UI.image("mobile/quest/reward_essence");
    public static final ImageAsset QUEST_REWARD_PREMIUM = AssetGroup.UI.image("mobile/quest/reward_premium");
    public static final NinepatchImageAsset QUEST_TAKE_REWARD_BUTTON = AssetGroup.UI.ninepatchImage("mobile/quest/take_reward", 43, 43, 0, 0);

    /**
     * Maps the same six booster skins as BOOST_ICONS to gift_boost images. getBoostIcon in the
     * static block reads this map at call time.
     */
    public static final Map<FoodSkin, ImageAsset> BOOSTER_IMAGE_ASSETS_MAP = Maps.<FoodSkin, ImageAsset>newHashMap()
            .put(FoodSkin.BOOSTER_FREE_TURBO, AssetGroup.UI.image("mobile/gift_boost/boost_free_turbo"))
            .put(FoodSkin.BOOSTER_HEALTH, AssetGroup.UI.image("mobile/gift_boost/boost_health"))
            .put(FoodSkin.BOOSTER_LENGTH, AssetGroup.UI.image("mobile/gift_boost/boost_length"))
            .put(FoodSkin.BOOSTER_MAGNET, AssetGroup.UI.image("mobile/gift_boost/boost_magnet"))
            .put(FoodSkin.BOOSTER_SPYGLASS, AssetGroup.UI.image("mobile/gift_boost/boost_spyglass"))
            .put(FoodSkin.BOOSTER_TOXIC, AssetGroup.UI.image("mobile/gift_boost/boost_toxic"))
            .build();

    /**
     * Keys are the char literals autoboxed to Character. getLatinNumberImages looks up with
     * charAt, which is also autoboxed, so equal letters match. Only I, V and X have entries.
     */
    public static final Map<Character, ImageAsset> LATIN_DIGIT_MAP = Maps.<Character, ImageAsset>newHashMap()
            .put('I', AssetGroup.UI.image("mobile/rating/latin_digits/i"))
            .put('V', AssetGroup.UI.image("mobile/rating/latin_digits/v"))
            .put('X', AssetGroup.UI.image("mobile/rating/latin_digits/x"))
            .build();

    public static final ImageAsset BUTTON_BUY_ESSENCE = AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/buy_essence_button");
    /**
     * Six lot icons where index i holds essence_(i+1). A seventh lot would need a new entry here,
     * or indexing throws ArrayIndexOutOfBoundsException.
     */
    public static final ImageAsset[] ESSENCE_LOT_ICONS = new ImageAsset[]{
            AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_1"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_2"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_3"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_4"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_5"),
            AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_6")
    };
    public static final ImageAsset ESSENCE_ICON_SMALL = AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/essence_icon_small");
    public static final ImageAsset CROSS_OUT_RED_LINE = AssetGroup.UI_MOBILE_SHOP.image("mobile/essence_shop/red_line");


    static {
        // Runs once, when this class is initialized, and replaces whatever
        // UIAssets.ppiDependentAssets held before. Each method below reads its field when called,
        // not when the object is created.
        UIAssets.ppiDependentAssets = new UIAssets.PpiDependentAssets() {
            @Override
            public ImageAsset getBoostIcon(FoodSkin skin) {
                // Serves the gift_boost image for the skin from BOOSTER_IMAGE_ASSETS_MAP, not the
                // in-game icon from BOOST_ICONS. A skin outside the six keys gets whatever the
                // built map returns for a missing key.
                return BOOSTER_IMAGE_ASSETS_MAP.get(skin);
            }

            @Override
            public ImageAsset getMoneyIcon() {
                return ICON_MONEY;
            }

            @Override
            public ImageAsset getPreLoaderImage() {
                return SEARCH_SERVER_ANIMATION;
            }

            @Override
            public ImageAsset getStarImage() {
                return RATING_STAR;
            }
        };
    }

    /**
     * Builds the full artifact table: for each entry of ArtifactType.VALUES, a list of five images
     * in level order. Types not in VALUES get no list, and getArtifact would then call size on a
     * null list.
     */
    private static Map<ArtifactType, List<ImageAsset>> defineArtifacts() {
        Map<ArtifactType, List<ImageAsset>> assets = new HashMap<>();
        for (ArtifactType artifactType : ArtifactType.VALUES) {
            List<ImageAsset> images = new ArrayList<>();
            // The loop runs from 1 to 5 inclusive, so each list has exactly five images, and
            // getArtifact's upper bound size() - 1 is 4.
            for (int i = 1; i <= 5; i++) {
                // The path combines the enum constant's name() with the level. For a constant
                // named T, the loop builds mobile/shop/artifact/T_1 through T_5, so the asset
                // names must match the enum names exactly, case included.
                images.add(AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/artifact/" + artifactType.name() + "_" + i));
            }
            // Each type gets its own new list. A duplicate in VALUES would replace the earlier
            // list with an equal one.
            assets.put(artifactType, images);
        }

        return assets;
    }

    /**
     * Builds the five LOCKED_1 to LOCKED_5 images in order, so index i holds level i+1. The
     * capacity hint of 4 only sets the starting array size; ArrayList grows when the fifth image
     * is added.
     */
    private static List<ImageAsset> defineLockedArtifacts() {
        ArrayList<ImageAsset> imageAssets = new ArrayList<>(4);
        for (int i = 1; i <= 5; i++) {
            imageAssets.add(AssetGroup.UI_MOBILE_SHOP.image("mobile/shop/artifact/LOCKED_" + i));
        }
        return imageAssets;
    }

    /**
     * Takes a 1-based level and returns that level's image for the type from ARTIFACTS.
     */
    public static ImageAsset getArtifact(ArtifactType type, int level) {
        // Reads the list that defineArtifacts built for this type. A type without an entry leaves
        // imageAssets null, and the next line then throws NullPointerException.
        List<ImageAsset> imageAssets = ARTIFACTS.get(type);
        // level - 1 turns the 1-based level into a list index. M.clamp gets that index with the
        // bounds 0 and size() - 1, which is 4 for the five-image lists. For example, level 3
        // passes index 2 and returns the image built from the _3 path.
        return imageAssets.get(M.clamp(level - 1, 0, imageAssets.size() - 1));
    }

    /**
     * Turns a number into one image per character of the string from UIAssets.latinStr, in the
     * same order, so a caller can draw the result left to right.
     */
    public static ImageAsset[] getLatinNumberImages(int number) {
        String str = UIAssets.latinStr(number);
        // The array length equals the string length, so an empty string gives an empty array.
        ImageAsset[] images = new ImageAsset[str.length()];
        for (int i = 0; i < str.length(); i++) {
            // Each character maps through LATIN_DIGIT_MAP. For a string "IV", index 0 gets the i
            // image and index 1 the v image. A character other than I, V or X gets whatever the
            // built map returns for a missing key.
            images[i] = LATIN_DIGIT_MAP.get(str.charAt(i));
        }
        return images;
    }
}
