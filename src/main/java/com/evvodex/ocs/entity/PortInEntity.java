/*
 * Pairs a number on one side with a replacement number from another telco, and can collect further
 * PortInNumber pairs in a list. toString formats the main pair for display.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PortInEntity implements Serializable
{
    String evvoDexNo;
    String telcoXNo;
    String telcoX;
    ArrayList<PortInNumber> portInNumbersList;

    /**
     * The constructor leaves telcoX and the list null; setTelcoX must be called before toString if
     * the text should name the telco.
     */
    public PortInEntity(String evvoDexNo, String telcoXNo)
    {
        this.evvoDexNo = evvoDexNo;
        this.telcoXNo = telcoXNo;
    }

    public void addPortInNumbers(PortInNumber portInNumber)
    {
        // Creates the list on the first add, so getPortInNumbersList returns null until at least
        // one pair is added; duplicate pairs are kept.
        if (portInNumbersList == null)
            portInNumbersList = new ArrayList<>();
        portInNumbersList.add(portInNumber);
    }

    public ArrayList<PortInNumber> getPortInNumbersList()
    {
        return portInNumbersList;
    }

    public String getTelcoX()
    {
        return telcoX;
    }

    public void setTelcoX(String telcoX)
    {
        this.telcoX = telcoX;
    }

    public String getEvvoDexNo()
    {
        return evvoDexNo;
    }

    public void setEvvoDexNo(String evvoDexNo)
    {
        this.evvoDexNo = evvoDexNo;
    }

    public String getTelcoXNo()
    {
        return telcoXNo;
    }

    public void setTelcoXNo(String telcoXNo)
    {
        this.telcoXNo = telcoXNo;
    }

    @Override
    public String toString()
    {
        // With telcoX "X", telcoXNo "A1" and evvoDexNo "B2", this gives "X (A1) replaces EvvoDex
        // (B2)".
        return String.format("%s (%s) replaces EvvoDex (%s)", telcoX, telcoXNo, evvoDexNo);
    }

    /**
     * Holds one pair of numbers, set only by its constructor; it has no getters, so only code in
     * this package reads the fields.
     */
    public static class PortInNumber implements Serializable
    {
        String evvoDexNo;
        String telcoNo;

        public PortInNumber(String evvoDexNo, String telcoNo)
        {
            this.evvoDexNo = evvoDexNo;
            this.telcoNo = telcoNo;
        }
    }
}
