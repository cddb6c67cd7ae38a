/*
 * Holds a date, a text and a coin count with getters only; nothing here sets the fields, so their
 * values come from the code that reads the file.
 */
package de.raltatia.whatsinthefoto.entity;

/**
 * A gift of coins for one day, read from assets/eventNotifications.json. The text is a format
 * string that receives the coin count.
 */
public class EventNotification {
    private String date;
    private String text;
    private int coins;

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public int getCoins() {
        return coins;
    }
}
