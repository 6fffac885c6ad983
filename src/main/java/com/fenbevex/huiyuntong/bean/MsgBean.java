package com.fenbevex.huiyuntong.bean;

/**
 * The message of one clock-in.
 */
public class MsgBean {
}
