/*
 * Collects in one public constant a set of project classes drawn from the configuration, ads, A/B
 * test, game command, model, service and util packages. The file holds no logic: there are no
 * methods and no other fields, and nothing here registers or serialises the classes, so the list
 * and its order are all it offers. Whatever meaning membership or position carries comes from the
 * code that reads CUSTOM_CLASSES.
 */
package net.quamefen.snake.client.protocol;

import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.config.EveryNth;
import net.quamefen.snake.config.abtest.AbTestBucket;
import net.quamefen.snake.config.abtest.GameControlAbTest;
import net.quamefen.snake.config.abtest.PremiumAbTest;
import net.quamefen.snake.config.abtest.TopThresholdAbTest;
import net.quamefen.snake.config.ads.AdApi;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.AdinplayAdParams;
import net.quamefen.snake.config.ads.AdmobAdParams;
import net.quamefen.snake.config.ads.BannerConfig;
import net.quamefen.snake.config.ads.CountdownAdParams;
import net.quamefen.snake.config.ads.GdxAdParams;
import net.quamefen.snake.config.ads.ImaAdParams;
import net.quamefen.snake.config.game.ArtifactDecl;
import net.quamefen.snake.config.game.DeadShadowConfig;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.QuestDecl;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.RateUsConfig;
import net.quamefen.snake.config.game.SaleType;
import net.quamefen.snake.config.game.SaveProgressConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.SizeConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.SkillDecl;
import net.quamefen.snake.config.game.SkinGroup;
import net.quamefen.snake.config.game.SkinPack;
import net.quamefen.snake.config.game.TweenPoint;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.model.HeadEyes;
import net.quamefen.snake.config.game.model.LeagueConfig;
import net.quamefen.snake.config.game.model.SkinPriceConfig;
import net.quamefen.snake.config.game.model.Slug;
import net.quamefen.snake.config.game.model.Slug2;
import net.quamefen.snake.config.game.model.SmileType;
import net.quamefen.snake.config.game.model.SnakeSkin;
import net.quamefen.snake.config.game.offers.AllSkinsNoAdsInfinitelyTemplate;
import net.quamefen.snake.config.game.offers.FiveItemTemplate;
import net.quamefen.snake.config.game.offers.ImproveDecl;
import net.quamefen.snake.config.game.offers.ImproveItemTemplate;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.config.game.offers.NoAdsInfinitelyTemplate;
import net.quamefen.snake.config.game.offers.NoAdsTemplate;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.config.game.offers.OfferType;
import net.quamefen.snake.game.ConnectionType;
import net.quamefen.snake.game.FAdImpression;
import net.quamefen.snake.game.command.AddBoostCommand;
import net.quamefen.snake.game.command.BoostEssenceUpdate;
import net.quamefen.snake.game.command.ChangeSnakeDirCommand;
import net.quamefen.snake.game.command.ChangeSnakeSkillCommand;
import net.quamefen.snake.game.command.DeadShadowChangeCommand;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.ExtraLivesUpdate;
import net.quamefen.snake.game.command.FClientInfo;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FEnterPortal;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.command.FLeagueRow;
import net.quamefen.snake.game.command.FLeaveServerResult;
import net.quamefen.snake.game.command.FPaymentResult;
import net.quamefen.snake.game.command.FRegistrationResult;
import net.quamefen.snake.game.command.FSkillState;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.HelloMessage;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.command.KillSnakeCommand;
import net.quamefen.snake.game.command.MinimapUpdate;
import net.quamefen.snake.game.command.NoSpaceCommand;
import net.quamefen.snake.game.command.PartyUpdate;
import net.quamefen.snake.game.command.RatingItem;
import net.quamefen.snake.game.command.RatingUpdate;
import net.quamefen.snake.game.command.ReplicaUpdate;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.command.SkillsUpdate;
import net.quamefen.snake.game.command.SmileCommand;
import net.quamefen.snake.game.command.StartUpdate;
import net.quamefen.snake.game.command.TickUpdate;
import net.quamefen.snake.game.command.WormKilledUpdate;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.FSnake;
import net.quamefen.snake.game.model.Food;
import net.quamefen.snake.game.model.TempArtifact;
import net.quamefen.snake.game.model.UserProgress;
import net.quamefen.snake.game.model.XY;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;

/**
 * Holds only the static array, so it needs no instance. Building that array loads each listed
 * class, but because a class literal does not trigger class initialisation, none of their static
 * initialisers run just because this array is created.
 */
public class GameSerializerMeta {
    /**
     * The 92 entries are distinct and sorted by simple name in plain String.compareTo order, where
     * upper-case letters come before lower-case ones. For example, AdApi, AdRule and AdSource
     * precede AddBoostCommand because 'A', 'R' and 'S' sort before 'd'. Likewise FUserProfile
     * precedes FiveItemTemplate, Slug precedes Slug2 as its prefix, and SkillDecl precedes
     * SkillsUpdate since 'D' comes before 's'. A new class belongs where that rule puts it, and
     * inserting it shifts the index of every entry after it. Since the element type is raw Class,
     * any class literal is accepted here.
     */
    public static final Class[] CUSTOM_CLASSES = new Class[]{
            AbTestBucket.class,
            AdApi.class,
            AdRule.class,
            AdSource.class,
            AddBoostCommand.class,
            AdinplayAdParams.class,
            AdmobAdParams.class,
            AllSkinsNoAdsInfinitelyTemplate.class,
            ArtifactDecl.class,
            ArtifactType.class,
            BannerConfig.class,
            Boost.class,
            BoostEssenceUpdate.class,
            ChangeSnakeDirCommand.class,
            ChangeSnakeSkillCommand.class,
            ConnectionType.class,
            CountdownAdParams.class,
            DeadShadowChangeCommand.class,
            DeadShadowConfig.class,
            DeadUpdate.class,
            EveryNth.class,
            ExtraLivesUpdate.class,
            FAdImpression.class,
            FClientInfo.class,
            FEnterGame.class,
            FEnterPortal.class,
            FEnterPortalSession.class,
            FLeagueRow.class,
            FLeaveServerResult.class,
            FPaymentResult.class,
            FRegistrationResult.class,
            FServiceCall.class,
            FServiceError.class,
            FSkillState.class,
            FSnake.class,
            FUserProfile.class,
            FiveItemTemplate.class,
            Food.class,
            FoodSkin.class,
            GameControlAbTest.class,
            GdxAdParams.class,
            HeadEyes.class,
            HelloMessage.class,
            ImaAdParams.class,
            ImproveDecl.class,
            ImproveItemTemplate.class,
            ImproveType.class,
            IncrementSnakeWeightCommand.class,
            KillSnakeCommand.class,
            LeagueConfig.class,
            MinimapUpdate.class,
            NoAdsInfinitelyTemplate.class,
            NoAdsTemplate.class,
            NoSpaceCommand.class,
            OfferDecl.class,
            OfferType.class,
            PartyUpdate.class,
            PlatformType.class,
            PremiumAbTest.class,
            ProductConfig.class,
            Quest.class,
            QuestDecl.class,
            QuestType.class,
            RateUsConfig.class,
            RatingItem.class,
            RatingUpdate.class,
            ReplicaUpdate.class,
            Role.class,
            SaleType.class,
            SaveProgressConfig.class,
            SharedConfigMeta.class,
            Signed.class,
            SizeConfig.class,
            Skill.class,
            SkillDecl.class,
            SkillsUpdate.class,
            SkinGroup.class,
            SkinPack.class,
            SkinPriceConfig.class,
            Slug.class,
            Slug2.class,
            SmileCommand.class,
            SmileType.class,
            SnakeSkin.class,
            StartUpdate.class,
            TempArtifact.class,
            TickUpdate.class,
            TopThresholdAbTest.class,
            TweenPoint.class,
            UserProgress.class,
            WormKilledUpdate.class,
            XY.class
    };
}
