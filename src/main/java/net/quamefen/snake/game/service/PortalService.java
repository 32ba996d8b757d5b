/*
 * Contract of portal calls: entering the portal, registration and login, server and region lists,
 * purchases, quests, league tables, and ad and event reports. Each call returns an Async, on which
 * the caller registers result and error callbacks. The @Secured on the interface names GUEST,
 * while methods carrying their own @Secured name ANONYM or USER there instead.
 */
package net.quamefen.snake.game.service;

import java.util.List;
import java.util.Map;

import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.FAdImpression;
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

@Secured(Role.GUEST)
public interface PortalService extends Service {

    /**
     * Same FEnterPortal result as enter, with two extra strings describing the mobile network.
     */
    @Secured(Role.ANONYM)
    Async<FEnterPortal> enterMobile(FClientInfo clientInfo, String mobileNetworkPrefix, String mobileNetworkMarker);

    @Secured(Role.ANONYM)
    Async<FEnterPortal> enter(FClientInfo clientInfo);

    @Secured(Role.ANONYM)
    Async<String> getSaltForDeviceId();

    /**
     * Nine positional values in three groups of an int count and two floats, the groups set apart
     * by the suffixes none, P and R; several share a type, so swapped arguments still compile.
     */
    Async<Void> unload(int dauc, float ptv, float atv, int shareConfirmCount, float ptvP, float atvP, int redirectCount, float ptvR, float atvR);
    /**
     * Ten positional parameters with Strings and booleans side by side, so an argument in the
     * wrong place compiles silently; the order must match exactly.
     */
    Async<FEnterGame> startPlay(String tokenId, boolean reborn, String nickname, byte skin, String slogan, String deviceId, FoodSkin foodSkin, long orderIndex, boolean secondAttempt, String previousVisitDetails);

    Async<Void> changeNickname(String nickname);

    Async<FUserProfile> changeSkin(byte skinId);

    Async<Void> eventShowRegForm(FClientInfo clientInfo);

    Async<Void> eventRegFormError(FClientInfo clientInfo, String error);

    Async<FRegistrationResult> register(String provider, String email, String password, FClientInfo clientInfo, String deviceId);

    /**
     * Takes the same FClientInfo and deviceId as register, but returns a session rather than a
     * registration result.
     */
    Async<FEnterPortalSession> login(String email, String password, boolean remember, FClientInfo clientInfo, String deviceId);

    Async<FEnterPortalSession> logout(FClientInfo clientInfo);

    Async<Map<String, String>> getServers(String client, boolean isPlayerSocketPing);

    Async<Map<String, String>> getRegions();

    /**
     * Tops up the user's extra lives as time allows; the client asks every 30 s.
     */
    Async<Void> refillLives();

    /**
     * Identified by socketId, like clicked below, rather than by an argument describing the user.
     */
    Async<FLeaveServerResult> leaveServer(String socketId);

    @Secured(Role.ANONYM)
    Async<Void> reportLoadError(String version);

    Async<Void> share();


    Async<Void> clicked(String socketId);

    @Secured(Role.ANONYM)
    Async<Void> sendLocalEvents(String eventKey, List<String> values);

    @Secured(Role.USER)
    Async<FUserProfile> applyPromocode(String promocode);

    @Secured(Role.USER)
    Async<Void> leagueRewardDialogShown();

    /**
     * Carries no annotation of its own, so it falls under the interface's GUEST setting.
     */
    Async<Void> sendRestorePasswordEmail(String email, String resourceCharacter);

    Async<Void> changeCurrentParty(String partyId);

    Async<String> regenerateOwnedPartyId();

    @Secured(Role.USER)
    Async<FEnterGame> revive(String skin, String adName, String adInfo);

    @Secured(Role.USER)
    Async<Boolean> hasIosMultiRegType();

    /**
     * Nine positional parameters, among them a boolean signOut and several Strings; which of
     * provider, token, accessToken, login and password must be filled is not fixed by this
     * signature.
     */
    @Secured(Role.ANONYM)
    Async<FEnterPortalSession> loginOrRegisterIosMultiRegType(FClientInfo clientInfo, boolean signOut, String provider, String token, String accessToken, String login, String password, long clientId, String deviceId);

    @Secured(Role.USER)
    Async<FPaymentResult> applyIosTransaction(String receiptData);

    @Secured(Role.USER)
    Async<FPaymentResult> applyAndroidTransaction(String productId, String developerPayload, long clientId, String googlePayInfo);

    @Secured(Role.USER)
    Async<FUserProfile> debugBuy(String productId, String developerPayload, boolean consume);

    @Secured(Role.USER)
    Async<FUserProfile> buySkin(byte skinId);

    /**
     * No annotation of its own, so it falls under GUEST, while the Google and Android device
     * logins are ANONYM; externalTokenOrNull is the only parameter here whose name admits null.
     */
    Async<FEnterPortalSession> loginOrRegisterSocial(String externalNetwork, String externalId, String externalTokenOrNull, boolean forced, FClientInfo clientInfo);


    @Secured(Role.ANONYM)
    Async<FEnterPortalSession> loginOrRegisterGoogle(FClientInfo clientInfo, String authCode, String deviceId);

    Async<Void> giftBoosterNotificationEvent(String eventType, String eventName);

    /**
     * The int cypherBytes travels with the artifact type, and the call answers with the updated
     * profile.
     */
    @Secured(Role.USER)
    Async<FUserProfile> buyArtifact(ArtifactType artifactType, int cypherBytes);

    @Secured(Role.USER)
    Async<FUserProfile> sellArtifact(ArtifactType artifactType);

    @Secured(Role.USER)
    Async<FUserProfile> takeQuestReward(QuestType quest);

    @Secured(Role.USER)
    Async<FUserProfile> requestUser();

    @Secured(Role.USER)
    Async<FUserProfile> actualizeCombatResults();

    /**
     * Takes an int topCypher, while getUserLeague takes no argument; both return league rows.
     */
    @Secured(Role.USER)
    Async<List<FLeagueRow>> getLeague(int topCypher);

    @Secured(Role.USER)
    Async<List<FLeagueRow>> getUserLeague();

    @Secured(Role.USER)
    Async<Boolean> activeQuests();

    @Secured(Role.USER)
    Async<Void> deleteAccount();

    @Secured(Role.USER)
    Async<Void> trySaveDeviceProgressToGoogleAuth(String deviceId,
                                                  String googleAccountId,
                                                  boolean onGameClientRequest);

    @Secured(Role.ANONYM)
    Async<FEnterPortalSession> loginOrRegisterAndroidDevice(FClientInfo clientInfo, String deviceId, String appsFlyerId);

    /**
     * Takes and returns nothing, so completing without an error is the whole answer.
     */
    @Secured(Role.ANONYM)
    Async<Void> isAlive();

    /**
     * Overloaded with the nine-argument adStatus below; this eight-argument form is ANONYM, while
     * the other carries no annotation and so falls under GUEST.
     */
    @Secured(Role.ANONYM)
    Async<Void> adStatus(String source, String adNetwork, String adEvent, String deviceId, String taskId, String errorReason, long worldTimeIntervalStart, Map<String, String> pollingTags);

    /**
     * The status of an interstitial, with the rule that chose it and the play it came before.
     */
    Async<Void> adStatus(String impressionId, String api, String name, String ruleName, String place, String playType, String status, long loadTime, Map<String, String> extra);

    /**
     * The next interstitial the portal chooses for this platform (the impression design).
     */
    Async<FAdImpression> getNextAd(PlatformType platform);

    /**
     * The next rewarded video the portal chooses for this platform (the impression design).
     */
    Async<FAdImpression> getNextRewardedVideo(PlatformType platform);

    /**
     * Seven arguments and ANONYM, against the three-argument impression-design overload below,
     * which falls under GUEST.
     */
    @Secured(Role.ANONYM)
    Async<Void> rewardedVideoStatus(String source, String adNetwork, String adEvent, String deviceId, String taskId, long worldTimeIntervalStart, Map<String, String> pollingTags);

    /**
     * A rewarded video's status in the impression design: the status, the place, the details.
     */
    Async<Void> rewardedVideoStatus(String status, String place, Map<String, String> extra);
}
