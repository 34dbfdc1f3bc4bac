package com.example.auctionhouse.utils;

/**
 * Server addresses. Both come from the system property "auctionhouse.server" and default to a
 * server on this machine.
 */
public class UrlUtils {
    /**
     * Read once when the class loads; a later change to the property is not seen.
     */
    public static String online = System.getProperty("auctionhouse.server", "http://127.0.0.1:8080");
    /** Host of the payment notice files. */
    public static String online2 = online;
}
