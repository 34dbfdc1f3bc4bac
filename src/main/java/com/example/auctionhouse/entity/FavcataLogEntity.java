/*
 * Declares an empty class with no fields or methods.
 */
package com.example.auctionhouse.entity;

public class FavcataLogEntity {
}
