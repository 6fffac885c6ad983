package com.fenbevex.huiyuntong.bean;

/**
 * The government platform account of a waybill's enterprise.
 */
public class GovAccount {
}
