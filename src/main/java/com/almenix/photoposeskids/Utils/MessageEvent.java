/*
 * Plain carrier for a key, a message and a status flag, built and posted by Constants.sendEvent;
 * the fields stay null and false until the setters run.
 */
package com.almenix.photoposeskids.Utils;

public class MessageEvent {

    private  String key;
    private String message;
    private boolean statusChanged;


    public boolean isStatusChanged() {
        return statusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }



}
