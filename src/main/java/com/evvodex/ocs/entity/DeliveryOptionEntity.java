/*
 * Holds up to three delivery choices, each a DeliveryOptionBean with its own name, speed, courier
 * id, price and on/off flag. The outer class only stores and returns the three beans through plain
 * getters and setters. Nothing here picks between them or checks their values, so any slot left
 * unset reads back as null.
 */
package com.evvodex.ocs.entity;

public class DeliveryOptionEntity extends BaseEntity
{
    /**
     * Each slot is independent: setting one never touches the others, and a caller must null-check
     * a slot before reading a bean's fields.
     */
    private DeliveryOptionBean mexpress;
    private DeliveryOptionBean goget;
    private DeliveryOptionBean esim;

    public DeliveryOptionBean getMexpress()
    {
        return mexpress;
    }

    public void setMexpress(DeliveryOptionBean mexpress)
    {
        this.mexpress = mexpress;
    }

    public DeliveryOptionBean getGoget()
    {
        return goget;
    }

    public void setGoget(DeliveryOptionBean goget)
    {
        this.goget = goget;
    }

    public DeliveryOptionBean getEsim()
    {
        return esim;
    }

    public void setEsim(DeliveryOptionBean esim)
    {
        this.esim = esim;
    }

    public static class DeliveryOptionBean
    {
        private String name;
        private String disableMsg;
        private String deliverySpeed;
        private String courierId;
        /**
         * Defaults to false, so a bean built without setEnable reads as disabled; disableMsg is a
         * separate field and is not filled or cleared when this flag changes.
         */
        private boolean enable;
        private double price;

        public String getDeliverySpeed()
        {
            return deliverySpeed;
        }

        public void setDeliverySpeed(String deliverySpeed)
        {
            this.deliverySpeed = deliverySpeed;
        }

        public boolean isEnable()
        {
            return enable;
        }

        public void setEnable(boolean enable)
        {
            this.enable = enable;
        }

        public String getDisableMsg()
        {
            return disableMsg;
        }

        public void setDisableMsg(String disableMsg)
        {
            this.disableMsg = disableMsg;
        }

        public double getPrice()
        {
            return price;
        }

        public void setPrice(double price)
        {
            this.price = price;
        }

        public String getCourierId()
        {
            return courierId;
        }

        public void setCourierId(String courierId)
        {
            this.courierId = courierId;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }
}
