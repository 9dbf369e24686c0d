package com.zendatix.parboti.converter.lib;

/*
 * the supported keyboard layout modes
 * 
 * */
public enum MODE {BIJOY, SOMEWHERE, BOISHAKHI}
