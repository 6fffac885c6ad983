package com.fenbevex.huiyuntong.callback;

import com.fenbevex.huiyuntong.bean.MsgBean;

/**
 * Builds the message for one clock-in from the recording tag and the clock time.
 */
public interface ClockMessage {

    /**
     * @param recordTag 打卡录音文件标记
     * @param clockTime 打卡时间
     * @return
     */
    MsgBean clock(String recordTag, String clockTime);
}
