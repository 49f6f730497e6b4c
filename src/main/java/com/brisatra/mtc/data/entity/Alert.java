/*
 * An immutable value: the constructor sets all three fields, and getters only read them.
 */
package com.brisatra.mtc.data.entity;

/**
 * A violation reported on the socket: type 1 is speed, type 2 is leaving the route, and value is
 * the measured speed or distance.
 */
public class Alert {
    private int type;
    private double value;
    private String message;

    public Alert(int type, double value, String message) {
        this.type = type;
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }
}
