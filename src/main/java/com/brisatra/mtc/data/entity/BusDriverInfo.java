/*
 * Read-only holder for a driver's and a supervisor's name and image plus a bus number, each a
 * string exposed only through a getter.
 */
package com.brisatra.mtc.data.entity;

/**
 * No constructor or setter here assigns the fields, so they stay null unless written from outside
 * this class.
 */
public class BusDriverInfo {
    private String driver_name;
    private String driver_image;
    private String bus_number;
    private String supervisor_name;
    private String supervisor_image;

    public String getBus_number() {
        return bus_number;
    }

    public String getDriver_image() {
        return driver_image;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getSupervisor_image() {
        return supervisor_image;
    }

    public String getSupervisor_name() {
        return supervisor_name;
    }

}
