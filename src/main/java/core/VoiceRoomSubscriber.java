package core;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;

import event.SelfMusicListChangedEvent;
import event.VoiceRoomRefreshedEvent;

/**
 * Voice-room state the room screens check: whether the own music list changed since the room last
 * loaded it, when the room was last refreshed, and how many seat stand-ups were announced.
 */
public class VoiceRoomSubscriber {
    private static volatile VoiceRoomSubscriber instance;

    private VoiceRoomSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static VoiceRoomSubscriber getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomSubscriber.class) {
                if (instance == null) {
                    instance = new VoiceRoomSubscriber();
                }
            }
        }
        return instance;
    }

    private volatile boolean musicListChanged;
    private volatile long lastRefreshTime;
    private volatile int standUpCount;

    public boolean isMusicListChanged() {
        return musicListChanged;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public int getStandUpCount() {
        return standUpCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent event) {
        musicListChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify event) {
        standUpCount++;
    }

    /** A refreshed room has reloaded everything, the music list included. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLantaRenRefreshed(VoiceRoomRefreshedEvent event) {
        lastRefreshTime = System.currentTimeMillis();
        musicListChanged = false;
    }
}
