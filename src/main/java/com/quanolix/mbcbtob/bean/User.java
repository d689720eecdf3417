/*
 * Describes the signed-in account: identity and contact fields, a role in userType, the token and
 * its expiry, a flag for new items, cash amounts and, for staff, the merchant and their
 * permissions. Supplier repeats logo, withdraw and payCashAmount, so the same kind of value can
 * sit at the top level and under supplier. Which copy a screen reads is decided outside this
 * class. Everything is stored as received, with no defaults beyond null and false.
 */
package com.quanolix.mbcbtob.bean;

import java.util.List;

/**
 * The signed-in account as the login answer's "profile" describes it; the token and its expiry
 * come from the same answer.
 */
public class User {

    private String id;
    private String phone;
    private String logo;
    private String userType;
    private String aboutUsUrl;
    private String withdraw;
    /**
     * The token comes from the login answer next to the profile. HttpUtil does not attach it, so
     * each caller adds it to its own requests.
     */
    private String token;
    /**
     * The expiry is text exactly as sent. Nothing here turns it into a time or checks it against
     * the clock.
     */
    private String expires_in;
    /**
     * This flag stays false unless the answer sets it.
     */
    private boolean haveNew;
    private PayCashAmount payCashAmount;
    private Supplier supplier;
    /**
     * The list is neither copied on set nor on get, so changes made through any reference are
     * shared. It is null if never set.
     */
    private List<Permission> permissionList;

    /**
     * Holds the paid and unpaid totals as text. It is used both for the account itself and under
     * Supplier.
     */
    public static class PayCashAmount {
        private String paidAmount;
        private String unpaidAmount;

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public String getUnpaidAmount() {
            return unpaidAmount;
        }

        public void setUnpaidAmount(String unpaidAmount) {
            this.unpaidAmount = unpaidAmount;
        }
    }

    /** The merchant a staff account works for. */
    public static class Supplier {
        /**
         * These three fields mirror the top-level logo, withdraw and payCashAmount, but hold the
         * merchant's own values for a staff account.
         */
        private String logo;
        private String withdraw;
        private PayCashAmount payCashAmount;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public PayCashAmount getPayCashAmount() {
            return payCashAmount;
        }

        public void setPayCashAmount(PayCashAmount payCashAmount) {
            this.payCashAmount = payCashAmount;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public boolean isHaveNew() {
        return haveNew;
    }

    public void setHaveNew(boolean haveNew) {
        this.haveNew = haveNew;
    }

    public PayCashAmount getPayCashAmount() {
        return payCashAmount;
    }

    public void setPayCashAmount(PayCashAmount payCashAmount) {
        this.payCashAmount = payCashAmount;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }
}
