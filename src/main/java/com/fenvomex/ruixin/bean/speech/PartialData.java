package com.fenvomex.ruixin.bean.speech;

import java.util.List;

/**
 * The params of an "asr.partial" event: the texts recognised so far.
 */
public class PartialData {
    private List<String> results_recognition;

    public List<String> getResults_recognition() {
        return results_recognition;
    }
}
