package com.umeng.newxp.controller;

/**
 * Stand-in for the Umeng app-recommendation (ads) data service. There are no ads here.
 */
public class ExchangeDataService {
}
