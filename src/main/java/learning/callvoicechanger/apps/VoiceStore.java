/*
 * Holds one eagerly built shared instance whose voiceIndex each setVoiceIndex call overwrites;
 * same-package code reads the field directly.
 */
package learning.callvoicechanger.apps;

/**
 * The app's one shared store of voice state; keeps the id of the voice last handed to it.
 */
public class VoiceStore {

    private static final VoiceStore instance = new VoiceStore();

    int voiceIndex;

    public static VoiceStore getInstance() {
        return instance;
    }

    public void setVoiceIndex(int voiceIndex) {
        this.voiceIndex = voiceIndex;
    }
}
