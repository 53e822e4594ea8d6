/*
 * Event object in which each constructor sets message plus one kind of payload, leaving the other
 * fields at null or 0. Only index can change after construction.
 */
package com.dorronex.cloudtree.model;

/**
 * EventBus event: message names the event; index, nickName and imgUrL carry its data.
 */
public class MessageEvent {

    private String message;
    private int index;
    private String nickName;
    private String imgUrL;

    public MessageEvent(String message) {
        this.message = message;
    }

    /**
     * The other constructors leave index at 0, so a reader cannot tell "no index" apart from index
     * 0.
     */
    public MessageEvent(String message, int index) {
        this.message = message;
        this.index = index;
    }

    public MessageEvent(String message, String nickName, String imgUrL) {
        this.message = message;
        this.nickName = nickName;
        this.imgUrL = imgUrL;
    }

    public String getMessage() {
        return message;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrL() {
        return imgUrL;
    }
}
