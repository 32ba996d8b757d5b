package net.quamefen.snake.game.command;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.SaleType;
import net.quamefen.snake.config.game.SkinPack;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;
import net.quamefen.snake.game.model.TempArtifact;

/**
 * The player's account as the portal sends it: identity, rights, balance, league, purchases,
 * artifacts, quests and the time left on timed offers (milliseconds from when the session was made).
 */
@GameSerializable
public class FUserProfile implements UserProfileAware {
    public String userId;
    public String nickname;
    public byte skinId;
    public Role role;
    public boolean devMode;
    public boolean newPlayer;
    @SerializerNullable
    public String country;

    public int essence;
    public int league;
    public int prevLeague;
    public int leagueReward;
    public int lastTopPosition;
    public int topThreshold;

    public long premiumLeftMs;
    public long extraLifeLeftMs;
    public boolean extraLifeForever;
    public boolean showRewardedVideo;
    @SerializerNullable
    public SaleType saleType;
    public long saleLeftMs;

    @SerializerNullable
    public String currentPartyId;
    @SerializerNullable
    public String ownedPartyId;
    @SerializerNullable
    public List<String> abTestBuckets;
    @SerializerNullable
    public Set<String> offersPurchased;
    @SerializerNullable
    public Set<SkinPack> skinPacksPurchased;

    public Map<ArtifactType, Integer> artifacts;
    public Map<ArtifactType, TempArtifact> tempArtifacts;
    @SerializerNullable
    public Map<ImproveType, Float> improves;

    @SerializerNullable
    public Map<QuestType, Quest> quests;
    public boolean questsActive;

    @Override
    public FUserProfile getUserProfile() {
        return this;
    }

    /**
     * The multiplier bought for this kind of improve, or the default when none was bought.
     */
    public float getImproveValue(ImproveType type, float defaultValue) {
        Float value = improves != null ? improves.get(type) : null;
        return value != null ? value : defaultValue;
    }

    /**
     * True once the account holds something that a lost device would lose: a league reached, essence,
     * artifacts or a purchase.
     */
    public boolean shouldSaveProgress() {
        return league > 0 || essence > 0 || (artifacts != null && !artifacts.isEmpty())
                || (offersPurchased != null && !offersPurchased.isEmpty());
    }

    @Override
    public String toString() {
        return "FUserProfile{userId=" + userId + ", nickname=" + nickname + ", role=" + role + ", league=" + league + ", essence=" + essence + "}";
    }
}
