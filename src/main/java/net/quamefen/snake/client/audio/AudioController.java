/*
 * Plays the game's two looping background tracks and its short effects through one map from
 * SnakeSound to the loaded libGDX Music or Sound, which init fills and dispose releases. The two
 * tracks exclude each other, and currentMusic remembers which one was last asked for so that
 * restarts and volume changes reach it. Effects are debounced: asking again for the effect that is
 * still current is dropped until enough of its length has passed. Mute and both volumes are read
 * from SoundSettings.i() on each call.
 */
package net.quamefen.snake.client.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;

public class AudioController implements Disposable {
    private final Map<SnakeSound, Disposable> sounds = new HashMap<>();
    /**
     * Share of an effect's duration that must pass before the same effect may start again;
     * volatile so a value set on another thread is seen.
     */
    public volatile float tempStartOverSetting = 0.5F;
    
    /**
     * Last effect started and its foreground start time; background tracks never touch these, so
     * they only drive the effect debounce.
     */
    private SnakeSound currentSound;
    private double currentStart;
    private SnakeSound currentMusic = SnakeSound.PORTAL_MUSIC;

    /**
     * Returns false only when the track was never loaded; a track that is already playing is left
     * alone rather than rewound.
     */
    private boolean tryRestart(SnakeSound musicType){
        Music music = (Music) sounds.get(musicType);
        if(music == null) {
            return false;
        }
        else if(!music.isPlaying()){
            music.stop();
            music.setVolume(SoundSettings.i().musicVolume);
            music.play();
        }
        return true;
    }

    @Override
    public void dispose() {
        // Cleared so that a later play of the last effect is not held back by the debounce.
        currentSound = null;
        for(Disposable s : sounds.values()) {
            s.dispose();
        }
    }

    public void init(){
        Music portal = Platform.get().createMusic("background_portal");
        portal.setLooping(true);
        sounds.put(SnakeSound.PORTAL_MUSIC, portal);

        Music game = Platform.get().createMusic("background_game");
        game.setLooping(true);
        sounds.put(SnakeSound.GAME_MUSIC, game);

        sounds.put(SnakeSound.EAT_SMALL, Platform.get().createSound("eat_small"));
        sounds.put(SnakeSound.EAT_BIG, Platform.get().createSound("eat_big"));
        sounds.put(SnakeSound.EAT_BOOSTER, Platform.get().createSound("eat_booster"));
        sounds.put(SnakeSound.DEATH, Platform.get().createSound("death"));

        // When UI sounds are off, CLICK, CLOSE and CLICK_BUY get no entry, so play and stop find
        // null for them and do nothing.
        if (!Platform.get().shouldPlayUISounds()) return;

        sounds.put(SnakeSound.CLICK, Platform.get().createSound("ui_click"));
        sounds.put(SnakeSound.CLOSE, Platform.get().createSound("ui_close"));
        sounds.put(SnakeSound.CLICK_BUY, Platform.get().createSound("ui_buy"));


    }

    public void play(SnakeSound sound){
        if(SoundSettings.i().mute) return;

        SnakeSound soundToPlay = sound;

        // Requesting a background track first stops the other one, so the two loops never overlap;
        // tracks skip the debounce.
        if(SnakeSound.PORTAL_MUSIC == sound){
            stop(SnakeSound.GAME_MUSIC);
            currentMusic = sound;
        }
        else if(SnakeSound.GAME_MUSIC == sound){
            stop(SnakeSound.PORTAL_MUSIC);
            currentMusic = sound;
        }
        else {
            double time = ClientTime.foregroundTime();
            // currentSound null makes the first test true, so canStartOver is never called on
            // null. With the 0.5 setting, EAT_BIG asked for again within 0.45 * 0.5 * 1000 = 225
            // time units of its last start is dropped; a different effect always starts at once.
            if(currentSound != soundToPlay || currentSound.canStartOver(currentStart, time, tempStartOverSetting)) {
                currentSound = soundToPlay;
                currentStart = time;
            }
            else {
                return;
            }
        }

        Disposable s = sounds.get(soundToPlay);

        if(s instanceof Music){
            // currentMusic has already been updated even when silent, so soundSettingsChanged
            // later starts the right track.
            if(SoundSettings.i().musicVolume <= 0) return;

            Music music = (Music) s;
            music.setVolume(SoundSettings.i().musicVolume);
            music.play();
        }
        else if(s instanceof Sound && SoundSettings.i().soundVolume > 0){
            ((Sound)s).play(SoundSettings.i().soundVolume);
        }
    }

    public void restartCurrentMusic(){
        if(SoundSettings.i().musicVolume <= 0) return;
        tryRestart(currentMusic);
    }

    public void soundSettingsChanged(){
        // Only the current background track follows volume changes. The other track picks up the
        // new volume at its next play.
        Music portal = (Music) sounds.get(currentMusic);
        // Null when init has not run.
        if(portal != null) {
            float old = portal.getVolume();
            float newVolume = SoundSettings.i().musicVolume;
            portal.setVolume(newVolume);
            // Rising from zero starts the track, because play skipped it while the volume was
            // zero; falling to zero stops it, so it starts from the beginning next time.
            if(old == 0)
                portal.play();
            if(newVolume == 0)
                portal.stop();
        }
    }

    public void stop(SnakeSound snakeSound){
        Disposable s = sounds.get(snakeSound);
        if(s instanceof Music){
            Music music = (Music) s;
            music.stop();
        }
        else if(s instanceof Sound){
            Sound sound = (Sound) s;
            // A libGDX Sound stop halts every playing instance of that effect.
            sound.stop();
        }
    }

    public void stopCurrentMusic() {
        stop(SnakeSound.PORTAL_MUSIC);
        stop(SnakeSound.GAME_MUSIC);
    }
}
