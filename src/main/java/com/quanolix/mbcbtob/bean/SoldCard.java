/*
 * Models one page of the sold times-card list as the server returns it. The paging block gives the
 * number of pages, the amount block gives card totals, and the card list holds this page's
 * entries. Every nested type is Serializable, so a CardListEntity with its Member and CouponCard
 * can be serialized whole. A field of a non-serializable type added to any of them would make that
 * serialization fail. Values are kept exactly as received, with no checks or derived numbers.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the times cards (次卡) sold by this merchant, with the page count and the card totals.
 */
public class SoldCard implements Serializable {

    /**
     * Only the page count is kept from the paging block. The other paging data the server may send
     * has no field here.
     */
    private Pagination pagination;
    private MemCardAmount memCardAmount;
    /**
     * Holds only this page's entries, while memCardAmount carries the totals. The getter hands out
     * this same list object, so changes made through it are seen by every holder.
     */
    private List<CardListEntity> cardList;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public MemCardAmount getMemCardAmount() {
        return memCardAmount;
    }

    public void setMemCardAmount(MemCardAmount memCardAmount) {
        this.memCardAmount = memCardAmount;
    }

    public List<CardListEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardListEntity> cardList) {
        this.cardList = cardList;
    }

    public static class Pagination implements Serializable {
        /**
         * Stays 0 when the answer carries no page count, because that is the int default.
         */
        private int pageTotal;

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }
    }

    /** totalCount: cards sold; leftAmount: uses left on them. */
    public static class MemCardAmount implements Serializable {
        private int totalCount;
        private int leftAmount;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(int leftAmount) {
            this.leftAmount = leftAmount;
        }
    }

    /** One sold card; passed whole to TimeCardDetailActivity. */
    public static class CardListEntity implements Serializable {
        /**
         * Both dates stay the server's text. Nothing in this class parses, formats or compares
         * them.
         */
        private String buyDate;
        private String plateNum;
        /**
         * Member and CouponCard each keep a single field, the buyer's username and the card's
         * name. Any other server fields for them have no place here.
         */
        private Member member;
        private CouponCard couponCard;
        private int limits;
        /**
         * The expired flag is taken as sent and is not worked out from expireDate. The class keeps
         * no rule that ties the two together.
         */
        private boolean expired;
        private String expireDate;

        public String getBuyDate() {
            return buyDate;
        }

        public void setBuyDate(String buyDate) {
            this.buyDate = buyDate;
        }

        public String getPlateNum() {
            return plateNum;
        }

        public void setPlateNum(String plateNum) {
            this.plateNum = plateNum;
        }

        public Member getMember() {
            return member;
        }

        public void setMember(Member member) {
            this.member = member;
        }

        public CouponCard getCouponCard() {
            return couponCard;
        }

        public void setCouponCard(CouponCard couponCard) {
            this.couponCard = couponCard;
        }

        public int getLimits() {
            return limits;
        }

        public void setLimits(int limits) {
            this.limits = limits;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }
    }

    /**
     * Keeps only the buyer's username. It is Serializable because CardListEntity holds it and is
     * serialized whole.
     */
    public static class Member implements Serializable {
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Keeps only the card's name. It is Serializable for the same reason as Member.
     */
    public static class CouponCard implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
