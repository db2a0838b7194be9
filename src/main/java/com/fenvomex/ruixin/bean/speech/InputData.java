/*
 * Speech recognition options kept as public fields with defaults: DNN voice activity detection
 * with a 300 endpoint timeout, NLU disabled, punctuation enabled, audio data off and volume on.
 */
package com.fenvomex.ruixin.bean.speech;

import java.io.Serializable;

public class InputData implements Serializable {
    public int PID = 1536;
    public int DECODER = 0;
    public String VAD = "VAD_DNN";
    public int VAD_ENDPOINT_TIMEOUT = 300;
    /**
     * The file path and slot data strings start empty.
     */
    public String IN_FILE = "";
    public String OUT_FILE = "";
    public int AUDIO_MILLS = 0;
    public String NLU = "disable";
    public String ASROFFLINE_ENGINE_GRAMMER_FILE_PATH = "";
    public String SLOT_DATA = "";
    public boolean DISABLE_PUNCTUATION = false;
    public boolean ACCEPT_AUDIO_DATA = false;
    public boolean ACCEPT_AUDIO_VOLUME = true;
    /**
     * The five sound fields all default to 0.
     */
    public int SOUND_START = 0;
    public int SOUND_END = 0;
    public int SOUND_SUCCESS = 0;
    public int SOUND_ERROR = 0;
    public int SOUND_CANCEL = 0;
}
