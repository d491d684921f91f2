/*
 * Two public coordinates, written on touch-down and read on later events.
 */
package com.zenlanor.privacysecurity.model;

/** Where the last touch went down, kept between the events EncryptedMailView.handleTouch sees. */
public class MailDataHolder {
    public float downX;
    public float downY;
}
