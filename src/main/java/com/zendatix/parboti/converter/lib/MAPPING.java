package com.zendatix.parboti.converter.lib;

/*
 * Execution Status and ending decision making
 */
public enum MAPPING 
{
    // for mapping table
    /*
     * Matched for Mapping Pattern, stop Checking and take the Key
    */ 
    FOUND, 


    /*
     * Matched for Mapping Pattern but Continue Checking with Key or Append the next Character
     * on the Key, a greedy character that always chases the next selections
    */ 
    FOUND_FORWARD, 

    /*
     * Not found matched for Mapping Pattern but Continue Checking with Key or Append the next Character
     * on the Key
    */ 
    FORWARD, 
}
