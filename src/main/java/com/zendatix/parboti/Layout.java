/*
 * Holds the display name, stored file name and download URL of one keyboard layout. The adapter
 * reads all three when a row is tapped, and any of them may be null.
 */
package com.zendatix.parboti;

public class Layout {
    private String layout_name = null;
    private String layout_url = null;
    private String layout_file_name = null;

    public Layout(String layout_name,String file_name,String layout_url){
        this.layout_file_name = file_name;
        this.layout_url = layout_url;
        this.layout_name = layout_name;
    }

    public String getFileName(){
        return this.layout_file_name;
    }
    public String getName(){
        return this.layout_name;
    }
    public String getUrl(){
        return this.layout_url;
    }
    public void setFileName(String filename){
        this.layout_file_name = filename;
    }
    public void setLayoutUrl(String url){
        this.layout_url = url;
    }
    public void setName(String name){
        this.layout_name = name;
    }
}
