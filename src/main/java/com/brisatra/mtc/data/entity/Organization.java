/*
 * Holds an organization's id, name and phone number, each readable through a getter and assigned
 * by nothing in this class.
 */
package com.brisatra.mtc.data.entity;

public class Organization {
    private int organization_id;
    private String organization_name;
    private String organization_phone;

    public int getOrganization_id() {
        return organization_id;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public String getOrganization_phone() {
        return organization_phone;
    }
}
