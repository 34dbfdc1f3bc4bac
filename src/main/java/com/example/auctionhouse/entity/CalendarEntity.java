package com.example.auctionhouse.entity;

/**
 * One day of the auction calendar: the day's key (its date), how many auctions it has and their
 * type.
 */
public class CalendarEntity {

    /**
     * This is the day's key and is compared as text.
     */
    private String item;
    /**
     * This is 0 by default, so a day never set reads as having no auctions.
     */
    private int num;
    private String type;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }
}
